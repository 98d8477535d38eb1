/*
 * Integer identifiers for layout resources. The 38 values fill 0x7f030000 through 0x7f030025 and
 * rise with the name, from alert_dialog_text_entry to webview_video_view, though the declarations
 * are grouped otherwise.
 */
package com.dalretra.mdm;

public final class R$layout {
    
	public static final int alert_dialog_text_entry=0x7f030000;

	public static final int pop_layout=0x7f030016;
	
	public static final int gallery_layout = 0x7f03000d;
	public static final int gridview_image_browse_layout = 0x7f03000e;
	public static final int item_grid_image = 0x7f030010;
	public static final int item_pager_image = 0x7f030011;
	public static final int single_image_browse_layout = 0x7f030021;
	public static final int selected_img_from_sys = 0x7f03001d;
	
	public static final int webview_video_view=0x7f030025;
	
	public static final int downloading_dialog=0x7f030008;

	public static final int empty=0x7f030009;

	public static final int empty_loading=0x7f03000a;

	public static final int capture=0x7f030005;
	public static final int bookmark_picker_list_item=0x7f030004;
	public static final int help=0x7f03000f;
	public static final int encode=0x7f03000b;
	public static final int net_error=0x7f030013;
	public static final int network=0x7f030014;

	public static final int custom=0x7f030006;

	public static final int share=0x7f03001e;
	public static final int share_webview=0x7f030020;
	
	/**
	 * baidu_map 0x7f030001 and baidumap 0x7f030002 are separate layouts; the underscore sorts the
	 * former first.
	 */
	public static final int baidu_map = 0x7f030001;
	public static final int panorama=0x7f030015;

	public static final int pull_to_refresh_header=0x7f030017;
	
	public static final int rotate360 = 0x7f030018;
	
	public static final int baidumap=0x7f030002;
	public static final int baidumap_pop_layout=0x7f030003;

	public static final int gallery_item = 0x7f03000c;
	
	public static final int search_book_contents=0x7f030019;
	public static final int search_book_contents_header=0x7f03001a;
	public static final int search_book_contents_list_item=0x7f03001b;
	
	public static final int share_main=0x7f03001f;
	public static final int selected_img_from_net=0x7f03001c;

	public static final int test=0x7f030022;  

	public static final int date_layout=0x7f030007;
	public static final int map=0x7f030012;
	public static final int time_layout=0x7f030023;
	/**
	 * video_view 0x7f030024 is a layout; R$id.video_view is 0x7f07008a.
	 */
	public static final int video_view=0x7f030024;
}

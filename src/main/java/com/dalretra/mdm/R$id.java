/*
 * Integer identifiers in the 0x7f07 range, covering view ids, message codes such as
 * decode_succeeded or quit, and values named after layout choices like both, top or hdpi. The 148
 * constants fill 0x7f070000 through 0x7f070093 with no gap and no repeat, declared in a mixed
 * order. Several names also appear in other R$ classes with other values, so only the class
 * qualifier tells which number is meant.
 */
package com.dalretra.mdm;

public final class R$id {
    
	/**
	 * single and multiple are adjacent, 0x7f070011 and 0x7f070012, just after center.
	 */
	public static final int single = 0x7f070011;
	public static final int multiple = 0x7f070012;
	public static final int auto_focus = 0x7f070013;
	/**
	 * The decode and encode outcome codes are consecutive: decode 0x7f070014, decode_failed,
	 * decode_succeeded, then encode_failed and encode_succeeded at 0x7f070017 and 0x7f070018,
	 * which are declared further down.
	 */
	public static final int decode = 0x7f070014;
	public static final int decode_failed = 0x7f070015;
	public static final int decode_succeeded = 0x7f070016;
	public static final int launch_product_query = 0x7f070019;
	public static final int quit =  0x7f07001a; 
	/**
	 * restart_preview and return_scan_result continue the same run at 0x7f07001b and 0x7f07001c,
	 * and the two search_book_contents codes close it at 0x7f07001e.
	 */
	public static final int restart_preview = 0x7f07001b;
	public static final int return_scan_result = 0x7f07001c;
	public static final int search_book_contents_failed = 0x7f07001d;
	public static final int search_book_contents_succeeded = 0x7f07001e;
	public static final int username_edit  = 0x7f07001f;
	public static final int bmapsView  = 0x7f070021;
	

	/**
	 * both, together with the two pull values at 0x7f070000 and 0x7f070001 and normal at
	 * 0x7f070003, holds the four lowest ids here.
	 */
	public static final int both = 0x7f070002;

	public static final int ctrl_panel = 0x7f07008c;

	public static final int pop_layout = 0x7f070023;
	public static final int popview_img_layout = 0x7f07005d;

	/**
	 * day, month and year are 0x7f070041, 0x7f070040 and 0x7f07003f, so by value the order runs
	 * year, month, day.
	 */
	public static final int day=0x7f070041;
	public static final int map_return_img=0x7f070022;

	/**
	 * timePicker1 0x7f07003e sits directly below year, and the two datetime buttons follow day at
	 * 0x7f070042 and 0x7f070043.
	 */
	public static final int timePicker1=0x7f07003e;
	public static final int btn_datetime_sure=0x7f070042;
	public static final int btn_datetime_cancel=0x7f070043;
	public static final int main_loading_bar=0x7f070044;
	public static final int loading_bar_text=0x7f070045;

	/**
	 * llToast, loading_bar_progress and tvTextToast take 0x7f07003b to 0x7f07003d, in that value
	 * order.
	 */
	public static final int tvTextToast=0x7f07003d;
	public static final int loading_bar_progress=0x7f07003c;
	public static final int llToast=0x7f07003b;

	public static final int atmapsView=0x7f070056;
	public static final int encode_view=0x7f070049;

	public static final int preview_view=0x7f07002b;
	public static final int pop_up_text=0x7f070026;
	public static final int parent=0x7f070064;
	/**
	 * hour 0x7f070088 is one above minute 0x7f070087, opposite to their declaration order.
	 */
	public static final int hour=0x7f070088;
	public static final int minute=0x7f070087;
	/**
	 * The video controls run from video_screen 0x7f070089 to video_prg 0x7f070091, with
	 * video_view, info_text, ctrl_panel, both buttons and the two time labels between them.
	 */
	public static final int video_screen=0x7f070089;
	public static final int bt_full_not=0x7f07008d;
	public static final int bt_playpause=0x7f07008e;
	public static final int info_text=0x7f07008b;
	public static final int video_view=0x7f07008a;
	public static final int video_prg=0x7f070091;
	public static final int current_time=0x7f07008f;
	public static final int end_time=0x7f070090;

	public static final int back_button=0x7f070052;
	public static final int done_button=0x7f070053;
	public static final int img_sys_left=0x7f070073;
	public static final int img_sys_right=0x7f070074;
	public static final int menu_sys_img=0x7f070072;
	
	public static final int button_close=0x7f070092;
	/**
	 * menu_settings, at 0x7f070093, holds the highest value here; R$string.menu_settings is a
	 * different number, 0x7f0a004c.
	 */
	public static final int menu_settings = 0x7f070093;
	public static final int zoomControls=0x7f07005b;
	/**
	 * top, bottom, left and right take 0x7f07000a to 0x7f07000d in that value order, followed by
	 * center_vertical, center_horizontal and center up to 0x7f070010.
	 */
	public static final int bottom = 0x7f07000b;
	public static final int top = 0x7f07000a;
	public static final int normal = 0x7f070003;
	public static final int center = 0x7f070010;
	public static final int right = 0x7f07000d;
	public static final int center_vertical=0x7f07000e;
    public static final int center_horizontal=0x7f07000f;
	
			public static final int image = 0x7f070054;

			/**
			 * By value the density names run ldpi 0x7f070006, mdpi, hdpi, xhdpi 0x7f070009, not in
			 * the order they are declared.
			 */
			public static final int hdpi = 0x7f070008;
			public static final int mdpi = 0x7f070007;
			public static final int xhdpi = 0x7f070009;
			public static final int ldpi = 0x7f070006;
			
			public static final int neterorr_text=0x7f070057;
	
			public static final int imgOuter=0x7f070065;
			public static final int rotate360image=0x7f070066;

			public static final int gallery_image = 0x7f07004b;
			
			public static final int help_contents = 0x7f070051;

	/**
	 * return_back here, 0x7f07004e, differs from R$drawable.return_back, 0x7f020043.
	 */
	public static final int return_back=0x7f07004e;
	public static final int pullDownFromTop =0x7f070000;
	public static final int pullUpFromBottom =0x7f070001;
	/**
	 * pull_to_refresh_text 0x7f070060 precedes pull_to_lebel_text 0x7f070061, then progress and
	 * image follow at 0x7f070062 and 0x7f070063.
	 */
	public static final int pull_to_lebel_text =0x7f070061;
	public static final int pull_to_refresh_progress =0x7f070062;
	public static final int pull_to_refresh_image =0x7f070063;
	
	public static final int header_net_text=0x7f07006d;
	public static final int text_net_left=0x7f07006e;
	public static final int text_net_middle=0x7f07006f;

	/**
	 * The share-screen ids from app_button to share_webview hold consecutive values 0x7f070075 to
	 * 0x7f07007d; shareContent sits one below shareCount.
	 */
	public static final int pager=0x7f070070;
	public static final int app_button=0x7f070075;
	public static final int bookmark_button=0x7f070076;
	public static final int contact_button=0x7f070077;
	public static final int clipboard_button=0x7f070078;
	public static final int shareCount=0x7f07007a;
	public static final int shareContent=0x7f070079;
	public static final int bindAccount=0x7f07007b;
	public static final int shareBtn=0x7f07007c;
	public static final int share_webview=0x7f07007d;
	public static final int selected_sys_img=0x7f070071;
	public static final int image_view=0x7f07004a;
	public static final int test_layout = 0x7f07007e;

	/**
	 * topimageview 0x7f07007f lies below top_layout 0x7f070080, and text1 to text5 follow at
	 * 0x7f070081 to 0x7f070085.
	 */
	public static final int top_layout = 0x7f070080;
	public static final int topimageview = 0x7f07007f;
	public static final int text1 = 0x7f070081;
	public static final int text2 = 0x7f070082;
	public static final int text3 = 0x7f070083;
	public static final int text4 = 0x7f070084;
	public static final int text5 = 0x7f070085;
	/**
	 * loading is 0x7f070055 here and 0x7f02001f in R$drawable; loading_group, declared later, is
	 * 0x7f070067.
	 */
	public static final int loading=0x7f070055;
	public static final int goodsshelf_top=0x7f070059;

	public static final int left = 0x7f07000c;
	public static final int webview_layout=0x7f070086;

	public static final int page_number_view = 0x7f07006b;

	public static final int snippet_view = 0x7f07006c;

	public static final int query_text_view = 0x7f070068;

	public static final int query_button = 0x7f070069;

	public static final int result_list_view = 0x7f07006a;

	public static final int back_logo=0x7f07005a;

	/**
	 * Each label id is one below its text view id, for example meta at 0x7f070035 and 0x7f070036,
	 * and the four pairs run format, type, time, meta from 0x7f07002f to 0x7f070036.
	 */
	public static final int meta_text_view = 0x7f070036;

	public static final int meta_text_view_label = 0x7f070035;

	public static final int format_text_view = 0x7f070030;

	public static final int format_text_view_label = 0x7f07002f;

	public static final int type_text_view = 0x7f070032;

	public static final int type_text_view_label = 0x7f070031;

	public static final int time_text_view = 0x7f070034;

	public static final int time_text_view_label = 0x7f070033;

	public static final int barcode_image_view = 0x7f07002e;
	public static final int bookmark_title = 0x7f070029;
	public static final int bookmark_url = 0x7f07002a;
	public static final int contents_text_view = 0x7f070037;
	public static final int dashboard = 0x7f070004;
	/**
	 * empty 0x7f070005, empty_text 0x7f070046, emptyProgress 0x7f070047 and emptyText 0x7f070048
	 * are four distinct ids; empty_text and emptyText differ only in spelling.
	 */
	public static final int empty = 0x7f070005;
	public static final int emptyProgress = 0x7f070047;
	public static final int emptyText = 0x7f070048;
	public static final int empty_text = 0x7f070046;
	public static final int encode_failed = 0x7f070017;
	public static final int encode_succeeded = 0x7f070018;
	public static final int gridview = 0x7f070050;
	public static final int loading_group = 0x7f070067;
	public static final int map_top_return_back = 0x7f070020;
	public static final int month = 0x7f070040;
	public static final int networkStatus = 0x7f070058;
	public static final int picture_progress = 0x7f07004f;
	public static final int pop_down_text = 0x7f070027;
	public static final int pop_webview = 0x7f07005c;
	/**
	 * popview_img1 and popview_img2 follow popview_img_layout at 0x7f07005e and 0x7f07005f, while
	 * popview_left_img, popview_text and popview_right_img surround pop_up_text and pop_down_text
	 * within 0x7f070024 to 0x7f070028.
	 */
	public static final int popview_img1 = 0x7f07005e;
	public static final int popview_img2 = 0x7f07005f;
	public static final int popview_left_img = 0x7f070024;
	public static final int popview_right_img = 0x7f070028;
	public static final int popview_text = 0x7f070025;
	public static final int pull_to_refresh_text = 0x7f070060;
	public static final int result_button_view = 0x7f070038;
	public static final int result_view = 0x7f07002d;
	public static final int shopper_button = 0x7f070039;
	public static final int singleImg_gallery_layout = 0x7f07004c;
	public static final int singleimg_gallery = 0x7f07004d;
	public static final int status_view = 0x7f07003a;
	public static final int viewfinder_view = 0x7f07002c;
	public static final int year = 0x7f07003f;
}

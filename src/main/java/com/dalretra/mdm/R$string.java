/*
 * Integer identifiers for string resources. The 152 values fill 0x7f0a0000 through 0x7f0a0097 with
 * no gap and no repeat. By value the entries split into an application block from app_name to the
 * pull_to_refresh labels at 0x7f0a0020, a block from app_picker_name at 0x7f0a0021 to wa_name at
 * 0x7f0a0089 that rises with the name, and then the wifi_ messages, zxing_url and the four
 * errcode_ entries at the top. The declarations mix all three, so source position does not predict
 * value.
 */
package com.dalretra.mdm;

public final class R$string {
			/**
			 * app_name holds the lowest value, 0x7f0a0000; hello_world and title_activity_main
			 * follow at 0x7f0a0001 and 0x7f0a0002.
			 */
			public static final int app_name = 0x7f0a0000;
			public static final int bind_account = 0x7f0a0018;
			/**
			 * msg_buggy 0x7f0a004f lies in the name-ordered block, between msg_about 0x7f0a004e
			 * and msg_bulk_mode_scanned 0x7f0a0050.
			 */
			public static final int msg_buggy = 0x7f0a004f;
			public static final int result_calendar = 0x7f0a007c;
			/**
			 * The msg_ entries run from msg_about 0x7f0a004e to msg_unmount_usb 0x7f0a0069 by
			 * name, so msg_encode_barcode_failed 0x7f0a0059 comes just before
			 * msg_encode_contents_failed 0x7f0a005a.
			 */
			public static final int msg_encode_barcode_failed = 0x7f0a0059;
			public static final int msg_default_contents = 0x7f0a0052;
			public static final int msg_encode_contents_failed = 0x7f0a005a;
			public static final int msg_default_status = 0x7f0a0056;
			public static final int msg_default_mms_subject = 0x7f0a0055;
			public static final int msg_install_google_shopper = 0x7f0a005c;
			public static final int msg_sbc_book_not_searchable = 0x7f0a0060;
			public static final int msg_google_shopper_missing = 0x7f0a005b;
			/**
			 * The result_ labels take 0x7f0a007b to 0x7f0a0085, address_book first and wifi last.
			 */
			public static final int result_email_address = 0x7f0a007d;
			
			public static final int msg_sbc_snippet_unavailable = 0x7f0a0065;
			public static final int msg_default_time = 0x7f0a0057;
			
			public static final int msg_share_subject_line = 0x7f0a0068;
			public static final int result_isbn = 0x7f0a007f;
			public static final int result_tel = 0x7f0a0082;
			public static final int msg_sbc_no_page_returned = 0x7f0a0062;
			
			public static final int result_geo = 0x7f0a007e;
			public static final int msg_default_meta = 0x7f0a0054;
			
			public static final int share_subject = 0x7f0a0014;
			public static final int msg_bulk_mode_scanned = 0x7f0a0050;
			/**
			 * share_failre 0x7f0a001b is in the application block next to share_success
			 * 0x7f0a001a, not with the name-ordered share_name 0x7f0a0087.
			 */
			public static final int share_failre = 0x7f0a001b;
	
	/**
	 * msg_camera_framework_bug 0x7f0a0051 sits between msg_bulk_mode_scanned and
	 * msg_default_contents.
	 */
	public static final int msg_camera_framework_bug = 0x7f0a0051;

			public static final int result_wifi = 0x7f0a0085;
			
			public static final int msg_sbc_unknown_page = 0x7f0a0066;
			
			public static final int button_web_search = 0x7f0a003d;
			/**
			 * The preferences_ titles and summaries run from 0x7f0a006a to 0x7f0a007a in name
			 * order, each summary one below its title where both exist, such as bulk_mode at
			 * 0x7f0a006b and 0x7f0a006c.
			 */
			public static final int preferences_actions_title = 0x7f0a006a;
			
			public static final int button_show_map = 0x7f0a003b;
			public static final int button_search_book_contents = 0x7f0a0034;
			public static final int result_text = 0x7f0a0083;
			
			public static final int button_add_contact = 0x7f0a0024;
			/**
			 * menu_settings here is 0x7f0a004c; the id of the same name in R$id is 0x7f070093.
			 */
			public static final int menu_settings = 0x7f0a004c;
			public static final int wifi_changing_network = 0x7f0a008a;
			/**
			 * share_name 0x7f0a0087 and share_subject 0x7f0a0014 lie in different blocks, and
			 * msg_share_subject_line 0x7f0a0068 sorts among the msg_ entries.
			 */
			public static final int share_name = 0x7f0a0087;
			public static final int result_product = 0x7f0a0080;
			public static final int preferences_custom_product_search_title = 0x7f0a006f;
			public static final int msg_loading_apps = 0x7f0a005e;
			
			public static final int wa_name = 0x7f0a0089;
			
			public static final int menu_share = 0x7f0a004d;
			public static final int result_uri = 0x7f0a0084;
			
			public static final int preferences_scanning_title = 0x7f0a0079;
			public static final int menu_history = 0x7f0a004b;
			public static final int preferences_name = 0x7f0a0076;
			
			public static final int msg_sbc_page = 0x7f0a0063;
			/**
			 * The three decode titles follow preferences_custom_product_search_title in the order
			 * 1D 0x7f0a0070, Data_Matrix 0x7f0a0071, QR 0x7f0a0072.
			 */
			public static final int preferences_decode_Data_Matrix_title = 0x7f0a0071;
			
			public static final int result_sms = 0x7f0a0081;
			public static final int preferences_front_light_title = 0x7f0a0074;
			public static final int button_custom_product_search = 0x7f0a0029;
	   
			public static final int preferences_decode_1D_title = 0x7f0a0070;
			public static final int preferences_copy_to_clipboard_title = 0x7f0a006d;
			public static final int msg_not_our_results = 0x7f0a005f;
			public static final int result_address_book = 0x7f0a007b;
			public static final int history_email_title = 0x7f0a0046;
			public static final int history_send = 0x7f0a0047;

	/**
	 * The exit dialog strings are consecutive: exit_dialog 0x7f0a0003, exit_dialog_ok 0x7f0a0004,
	 * exit_dialog_cancel 0x7f0a0005, then go_back.
	 */
	public static final int exit_dialog = 0x7f0a0003;
		
	public static final int exit_dialog_ok = 0x7f0a0004;

	public static final int go_back= 0x7f0a0006;

	public static final int exit_dialog_cancel=0x7f0a0005;

	public static final int hello_world=0x7f0a0001;
	public static final int title_activity_main=0x7f0a0002;
	
	/**
	 * file_browser 0x7f0a000f is directly followed by the four share strings, tencent 0x7f0a0010,
	 * xinlang, email and sms 0x7f0a0013, which are declared in a different order.
	 */
	public static final int file_browser = 0x7f0a000f;
	/** xinlang Share */
	public static final int xinlang_share = 0x7f0a0011;
	/** sms Share */
	public static final int sms_share = 0x7f0a0013;
	/** email Share */
	public static final int email_share = 0x7f0a0012;
	
		/** tencent Share */
		public static final int tencent_share = 0x7f0a0010;
		/**
		 * registry_dialog_btn_confirm 0x7f0a001c comes right after share_failre and just before
		 * the pull_to_refresh labels.
		 */
		public static final int registry_dialog_btn_confirm = 0x7f0a001c;
		
		public static final int btn_save = 0x7f0a0007;		
		
		/** 登录服务器 */
		public static final int login_to_server_downloading = 0x7f0a000d;
		/**
		 * menu_refresh 0x7f0a000c belongs to the application block, apart from the name-ordered
		 * menu_ entries at 0x7f0a0049 to 0x7f0a004d.
		 */
		public static final int menu_refresh = 0x7f0a000c;
		
		public static final int sdcard_not_found = 0x7f0a000a;
	  /**
	   * is_authentication 0x7f0a0015 opens a run with authentication_success, submit_data,
	   * bind_account and cancel_bind_account up to 0x7f0a0019.
	   */
	  public static final int is_authentication = 0x7f0a0015;
		
		/******************网络错误*********************/
		public static final int network_error = 0x7f0a000e;
				
		/**
		 * pic_is_compress 0x7f0a000b sits between sdcard_not_found 0x7f0a000a and menu_refresh
		 * 0x7f0a000c; download_image_error is one below sdcard_not_found.
		 */
		public static final int pic_is_compress = 0x7f0a000b;	
		
		public static final int download_image_error = 0x7f0a0009;
		
		//错误码
		public static final int errcode_success = 0x7f0a0094;		
		/**
		 * The errcode_ strings hold the four highest values, success 0x7f0a0094 through unknown
		 * 0x7f0a0097, in declaration order.
		 */
		public static final int errcode_cancel= 0x7f0a0095;		
		public static final int errcode_deny= 0x7f0a0096;		
		public static final int errcode_unknown= 0x7f0a0097;
		/**
		 * zxing_url 0x7f0a0093 sits between the wifi_ messages and the errcode_ block.
		 */
		public static final int zxing_url= 0x7f0a0093;
		
		/**
		 * The wifi_ strings fill 0x7f0a008a to 0x7f0a0092, but not by name: wifi_connect_failed
		 * 0x7f0a0090 comes after wifi_type_incorrect 0x7f0a008f.
		 */
		public static final int wifi_connect_failed= 0x7f0a0090;
		public static final int wifi_type_label= 0x7f0a0092;

		public static final int wifi_type_incorrect = 0x7f0a008f;
		public static final int wifi_ssid_label = 0x7f0a0091;
		public static final int wifi_ssid_missing = 0x7f0a008e;
	
		public static final int wifi_modifying_network = 0x7f0a008d;
		public static final int wifi_connected = 0x7f0a008b;
		public static final int wifi_creating_network = 0x7f0a008c;

		/**
		 * sbc_name 0x7f0a0086 sorts right after result_wifi, while the msg_sbc_ messages sort
		 * under msg_ at 0x7f0a0060 to 0x7f0a0066.
		 */
		public static final int sbc_name = 0x7f0a0086;
		public static final int app_picker_name = 0x7f0a0021;
		
		public static final int msg_about = 0x7f0a004e;
		public static final int msg_unmount_usb = 0x7f0a0069;
		
		public static final int msg_intent_failed = 0x7f0a005d;
		
		public static final int button_email = 0x7f0a002c;
		public static final int preferences_custom_product_search_summary = 0x7f0a006e;
		public static final int preferences_front_light_summary = 0x7f0a0073;
		
		public static final int msg_default_type = 0x7f0a0058;
		public static final int msg_share_explanation = 0x7f0a0067;
		public static final int msg_default_format = 0x7f0a0053;
		
		public static final int preferences_play_beep_title = 0x7f0a0077;
		public static final int button_share_bookmark = 0x7f0a0036;
		public static final int msg_sbc_searching_book = 0x7f0a0064;
		public static final int preferences_bulk_mode_summary = 0x7f0a006b;
	
		public static final int msg_sbc_failed = 0x7f0a0061;
		public static final int title_about = 0x7f0a0088;
	
		public static final int preferences_bulk_mode_title = 0x7f0a006c;
		
		public static final int authentication_success = 0x7f0a0016;
		
		public static final int submit_data = 0x7f0a0017;
		public static final int cancel_bind_account = 0x7f0a0019;	
		public static final int share_success = 0x7f0a001a;
	
	/**
	 * picture 0x7f0a0008 belongs to the application block, between btn_save and
	 * download_image_error.
	 */
	public static final int picture= 0x7f0a0008;

	/**
	 * After bookmark_picker_name 0x7f0a0022, the button_ entries take 0x7f0a0023 to 0x7f0a003e in
	 * name order.
	 */
	public static final int bookmark_picker_name = 0x7f0a0022;
	public static final int button_add_calendar = 0x7f0a0023;
	public static final int button_back = 0x7f0a0025;
	public static final int button_book_search = 0x7f0a0026;
	public static final int button_cancel = 0x7f0a0027;
	public static final int button_clipboard_empty = 0x7f0a0028;
	public static final int button_dial = 0x7f0a002a;
	public static final int button_done = 0x7f0a002b;
	public static final int button_get_directions = 0x7f0a002d;
	public static final int button_google_shopper = 0x7f0a002e;
	public static final int button_mms = 0x7f0a002f;
	public static final int button_ok = 0x7f0a0030;
	public static final int button_open_browser = 0x7f0a0031;
	public static final int button_product_search = 0x7f0a0032;
	public static final int button_read_book = 0x7f0a0033;
	public static final int button_share_app = 0x7f0a0035;
	public static final int button_share_by_email = 0x7f0a0037;
	public static final int button_share_by_sms = 0x7f0a0038;
	public static final int button_share_clipboard = 0x7f0a0039;
	public static final int button_share_contact = 0x7f0a003a;
	public static final int button_sms = 0x7f0a003c;
	public static final int button_wifi = 0x7f0a003e;
	/**
	 * The contents_ strings follow at 0x7f0a003f to 0x7f0a0044, then the history_ strings from
	 * 0x7f0a0045 to 0x7f0a0048.
	 */
	public static final int contents_contact = 0x7f0a003f;
	public static final int contents_email = 0x7f0a0040;
	public static final int contents_location = 0x7f0a0041;
	public static final int contents_phone = 0x7f0a0042;
	public static final int contents_sms = 0x7f0a0043;
	public static final int contents_text = 0x7f0a0044;
	public static final int history_clear_text = 0x7f0a0045;
	public static final int history_title = 0x7f0a0048;
	public static final int menu_about = 0x7f0a0049;
	public static final int menu_help = 0x7f0a004a;
	public static final int preferences_decode_QR_title = 0x7f0a0072;
	public static final int preferences_general_title = 0x7f0a0075;
	public static final int preferences_result_title = 0x7f0a0078;
	public static final int preferences_vibrate_title = 0x7f0a007a;
	/**
	 * The pull_to_refresh labels close the application block at 0x7f0a001d to 0x7f0a0020, ordered
	 * pull, release, refreshing, tap.
	 */
	public static final int pull_to_refresh_pull_label = 0x7f0a001d;
	public static final int pull_to_refresh_release_label = 0x7f0a001e;
	public static final int pull_to_refresh_refreshing_label = 0x7f0a001f;
	public static final int pull_to_refresh_tap_label = 0x7f0a0020;
}

package com.dalretra.shoppingwidget;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int icon_top_back=0x7f020002;
    }
    public static final class id {
        public static final int back_logo=0x7f080005;
        public static final int emptyProgress=0x7f080001;
        public static final int emptyText=0x7f080002;
        public static final int empty_text=0x7f080000;
        public static final int goodsshelf_top=0x7f080004;
        public static final int imgOuter=0x7f080008;
        public static final int loading_group=0x7f08000a;
        public static final int menu_settings=0x7f08000b;
        public static final int neterorr_text=0x7f080003;
        public static final int parent=0x7f080007;
        public static final int rotate360image=0x7f080009;
        public static final int zoomControls=0x7f080006;
    }
    public static final class layout {
        public static final int empty=0x7f030000;
        public static final int empty_loading=0x7f030001;
        public static final int net_error=0x7f030002;
        public static final int panorama=0x7f030003;
        public static final int rotate360=0x7f030004;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class raw {
        public static final int default_0=0x7f040000;
        public static final int foot=0x7f040001;
        public static final int json=0x7f040002;
        public static final int jsonrotate=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050001;
        public static final int menu_settings=0x7f050002;
        public static final int title_activity_main=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}

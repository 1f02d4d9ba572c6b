package com.obnebex.mobileRadar;

public final class R {
    private R() {} 

    public static final class attr {
        private attr() {}

        public static int metaButtonBarButtonStyle = 0x7f0200a6;

        public static int metaButtonBarStyle = 0x7f0200a7;
    }

    public static final class color {
        private color() {}

        public static int black_overlay = 0x7f04001e;

        public static int mr_blue = 0x7f040047;
    }

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f050048;

        public static int activity_vertical_margin = 0x7f050049;

        public static int navigation_drawer_width = 0x7f050054;
    }

    public static final class drawable {
        private drawable() {}

        public static int ab_background_textured_obnebex = 0x7f060000;

        public static int ab_bottom_solid_obnebex = 0x7f060001;

        public static int ab_solid_obnebex = 0x7f060002;

        public static int ab_stacked_solid_obnebex = 0x7f060003;

        public static int ab_texture_tile_obnebex = 0x7f060004;

        public static int ab_transparent_obnebex = 0x7f060005;

        public static int btn_averages = 0x7f060059;

        public static int btn_cab_done_default_obnebex = 0x7f06005a;

        public static int btn_cab_done_focused_obnebex = 0x7f06005b;

        public static int btn_cab_done_obnebex = 0x7f06005c;

        public static int btn_cab_done_pressed_obnebex = 0x7f06005d;

        public static int cab_background_bottom_obnebex = 0x7f06005e;

        public static int cab_background_top_obnebex = 0x7f06005f;

        public static int drawer_shadow = 0x7f06007a;

        public static int ic_action_cur = 0x7f06007b;

        public static int ic_action_home = 0x7f06007c;

        public static int ic_action_menu_android = 0x7f06007d;

        public static int ic_action_news = 0x7f06007e;

        public static int ic_action_refresh = 0x7f06007f;

        public static int ic_drawer = 0x7f060080;

        public static int ic_launcher = 0x7f060081;

        public static int icon = 0x7f060086;

        public static int list_focused_obnebex = 0x7f060087;

        public static int list_pressed_obnebex = 0x7f060088;

        public static int loading = 0x7f060089;

        public static int loading_bottom_port = 0x7f06008a;

        public static int menu_dropdown_panel_obnebex = 0x7f06008b;

        public static int progress_bg_obnebex = 0x7f06009a;

        public static int progress_horizontal_obnebex = 0x7f06009b;

        public static int progress_primary_obnebex = 0x7f06009c;

        public static int progress_secondary_obnebex = 0x7f06009d;

        public static int selectable_background_obnebex = 0x7f06009e;

        public static int spinner_ab_default_obnebex = 0x7f06009f;

        public static int spinner_ab_disabled_obnebex = 0x7f0600a0;

        public static int spinner_ab_focused_obnebex = 0x7f0600a1;

        public static int spinner_ab_pressed_obnebex = 0x7f0600a2;

        public static int spinner_background_ab_obnebex = 0x7f0600a3;

        public static int tab_indicator_ab_obnebex = 0x7f0600a4;

        public static int tab_selected_focused_obnebex = 0x7f0600a5;

        public static int tab_selected_obnebex = 0x7f0600a6;

        public static int tab_selected_pressed_obnebex = 0x7f0600a7;

        public static int tab_unselected_focused_obnebex = 0x7f0600a8;

        public static int tab_unselected_obnebex = 0x7f0600a9;

        public static int tab_unselected_pressed_obnebex = 0x7f0600aa;
    }

    public static final class id {
        private id() {}

        public static int action_cur = 0x7f07000a;

        public static int action_home = 0x7f07000c;

        public static int action_news = 0x7f070013;

        public static int action_refresh = 0x7f070014;

        public static int action_settings = 0x7f070015;

        public static int content_frame = 0x7f070030;

        public static int content_webview = 0x7f070031;

        public static int drawer_layout = 0x7f070037;

        public static int init_failed = 0x7f07004c;

        public static int intiTextView = 0x7f07004d;

        public static int left_drawer = 0x7f07004f;

        public static int loading_failed = 0x7f070054;

        public static int menu_fragment = 0x7f070057;

        public static int menu_webview = 0x7f070058;

        public static int progressBar = 0x7f070064;

        public static int root_fragment = 0x7f07006b;

        public static int textView = 0x7f070091;

        public static int webViewPlaceholder = 0x7f07009a;
    }

    public static final class layout {
        private layout() {}

        public static int activity_metal_radar = 0x7f09001a;

        public static int fragment_metal_radar = 0x7f09001b;

        public static int fragment_navigation_drawer = 0x7f09001c;

        public static int fragment_startup = 0x7f09001d;
    }

    public static final class menu {
        private menu() {}

        public static int global = 0x7f0a0000;

        public static int metal_radar = 0x7f0a0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0b0020;

        public static int averages = 0x7f0b0021;

        public static int calendar = 0x7f0b0022;

        public static int charts = 0x7f0b0023;

        public static int comex = 0x7f0b0024;

        public static int empty = 0x7f0b0044;

        public static int forex = 0x7f0b0045;

        public static int help = 0x7f0b0046;

        public static int history = 0x7f0b0047;

        public static int home = 0x7f0b0048;

        public static int init_failed = 0x7f0b0049;

        public static int loading_please_wait = 0x7f0b004a;

        public static int login_failed = 0x7f0b004b;

        public static int metals = 0x7f0b004c;

        public static int minormetals = 0x7f0b004d;

        public static int navigation_drawer_close = 0x7f0b004e;

        public static int navigation_drawer_open = 0x7f0b004f;

        public static int news = 0x7f0b0050;

        public static int officials = 0x7f0b0051;

        public static int preciousmetals = 0x7f0b0052;

        public static int refresh = 0x7f0b0053;

        public static int scrapprices = 0x7f0b0054;

        public static int setup = 0x7f0b0056;

        public static int signin = 0x7f0b0057;

        public static int signout = 0x7f0b0058;

        public static int signup = 0x7f0b0059;

        public static int volumes = 0x7f0b005d;

        public static int warehousestocks = 0x7f0b005f;
    }

    public static final class style {
        private style() {}

        public static int ActionBarTabStyle_Obnebex = 0x7f0c0002;

        public static int ActionBar_Solid_Obnebex = 0x7f0c0000;

        public static int ActionBar_Transparent_Obnebex = 0x7f0c0001;

        public static int ActionButtonStyle = 0x7f0c0004;

        public static int ActionButton_CloseMode_Obnebex = 0x7f0c0003;

        public static int ButtonBar = 0x7f0c009f;

        public static int ButtonBarButton = 0x7f0c00a0;

        public static int DropDownListView_Obnebex = 0x7f0c00a1;

        public static int DropDownNav_Obnebex = 0x7f0c00a2;

        public static int FullscreenActionBarStyle = 0x7f0c00a3;

        public static int FullscreenTheme = 0x7f0c00a4;

        public static int PopupMenu_Obnebex = 0x7f0c00b3;

        public static int ProgressBar_Obnebex = 0x7f0c00b4;

        public static int Theme_Obnebex = 0x7f0c0118;

        public static int Theme_Obnebex_Widget = 0x7f0c0119;

        public static int Theme_Mobileradar_FullScreen = 0x7f0c011a;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] ButtonBarContainerTheme = { 0x7f0200a6, 0x7f0200a7 };

        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;

        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;
    }
}

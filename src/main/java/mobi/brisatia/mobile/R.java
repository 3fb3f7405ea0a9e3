package mobi.brisatia.mobile;

public final class R {
    public static final class anim {
        public static final int slide_in_top = 2130968578;
        public static final int slide_out_top = 2130968581;
    }

    public static final class color {
        public static final int actionbar_background = 2131034114;
        public static final int actionbar_item = 2131034115;
        public static final int actionbar_item_pressed = 2131034116;
        public static final int actionbar_item_text = 2131034117;
        public static final int actionbar_mode_bg = 2131034125;
        public static final int actionbar_mode_bottom_line = 2131034126;
        public static final int actionbar_mode_split = 2131034127;
        public static final int actionbar_mode_text = 2131034124;
        public static final int actionbar_popup_item = 2131034119;
        public static final int actionbar_popup_item_driver = 2131034121;
        public static final int actionbar_popup_item_pressed = 2131034120;
        public static final int actionbar_popup_text = 2131034118;
        public static final int actionbar_progress_background = 2131034123;
        public static final int actionbar_search_background = 2131034122;
        public static final int actionbar_title = 2131034112;
        public static final int actionbar_title_shadow = 2131034113;
    }

    public static final class dimen {
        public static final int actionbar_height = 2131099648;
        public static final int actionbar_item_height = 2131099649;
        public static final int actionbar_item_min_width = 2131099650;
    }

    public static final class drawable {
        public static final int actionbar_clear = 2130837504;
        public static final int actionbar_done = 2130837505;
        public static final int actionbar_dropdown = 2130837506;
        public static final int actionbar_dropup = 2130837507;
        public static final int actionbar_item_bg = 2130837508;
        public static final int actionbar_menu_item_bg = 2130837509;
        public static final int actionbar_mode_bg = 2130837510;
        public static final int actionbar_more = 2130837511;
        public static final int actionbar_popup_bg = 2130837512;
        public static final int actionbar_popup_item_bg = 2130837513;
        public static final int actionbar_progress_horizontal = 2130837514;
        public static final int actionbar_search = 2130837515;
        public static final int actionbar_searchview = 2130837516;
        public static final int actionbar_searchview_default = 2130837517;
        public static final int actionbar_searchview_selected = 2130837518;
        public static final int actionbar_voice = 2130837519;
        public static final int progressbar_indeterminate_holo1 = 2130837565;
        public static final int progressbar_indeterminate_holo2 = 2130837566;
        public static final int progressbar_indeterminate_holo3 = 2130837567;
        public static final int progressbar_indeterminate_holo4 = 2130837568;
        public static final int progressbar_indeterminate_holo5 = 2130837569;
        public static final int progressbar_indeterminate_holo6 = 2130837570;
        public static final int progressbar_indeterminate_holo7 = 2130837571;
        public static final int progressbar_indeterminate_holo8 = 2130837572;
    }

    public static final class id {
        public static final int actionbar_content_view = 2131296262;
        public static final int actionbar_item = 2131296264;
        public static final int actionbar_main_indicator = 2131296280;
        public static final int actionbar_main_layout = 2131296279;
        public static final int actionbar_main_menu = 2131296283;
        public static final int actionbar_main_mode = 2131296266;
        public static final int actionbar_main_progress = 2131296265;
        public static final int actionbar_main_search = 2131296267;
        public static final int actionbar_main_title = 2131296282;
        public static final int actionbar_main_title_layout = 2131296281;
        public static final int actionbar_menu_actions = 2131296268;
        public static final int actionbar_menu_more = 2131296269;
        public static final int actionbar_mode_done = 2131296258;
        public static final int actionbar_mode_menu = 2131296260;
        public static final int actionbar_mode_title = 2131296259;
        public static final int actionbar_navigation_item_text = 2131296271;
        public static final int actionbar_popup_actions = 2131296272;
        public static final int actionbar_popup_item_text = 2131296273;
        public static final int actionbar_popup_navigation_list = 2131296270;
        public static final int actionbar_progress = 2131296275;
        public static final int actionbar_progress_text = 2131296274;
        public static final int actionbar_search_indicator = 2131296276;
        public static final int actionbar_search_text = 2131296277;
        public static final int actionbar_search_voice = 2131296278;
        public static final int actionbar_view = 2131296263;
        public static final int container_view = 2131296261;
        public static final int content_view = 2131296256;
        public static final int menu_view = 2131296257;
    }

    public static final class layout {
        public static final int actionbar_action_mode = 2130903040;
        public static final int actionbar_activity_main = 2130903041;
        public static final int actionbar_item_icon = 2130903042;
        public static final int actionbar_item_text = 2130903043;
        public static final int actionbar_layout = 2130903044;
        public static final int actionbar_menu_view = 2130903045;
        public static final int actionbar_navigation_list = 2130903046;
        public static final int actionbar_navigation_list_item = 2130903047;
        public static final int actionbar_popup_actions = 2130903048;
        public static final int actionbar_popup_item = 2130903049;
        public static final int actionbar_progress_view = 2130903050;
        public static final int actionbar_search_view = 2130903051;
        public static final int actionbar_view = 2130903052;
        public static final int navigation_drawer_main = 2130903079;
        public static final int navigation_sliding_main = 2130903080;
        public static final int navigation_tab_main = 2130903081;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int progress_text = 2131165185;
    }

    public static final class style {
        public static final int ActionBar = 2131230720;
        public static final int ActionBarIconItem = 2131230724;
        public static final int ActionBarItem = 2131230722;
        public static final int ActionBarNavItem = 2131230726;
        public static final int ActionBarPopupItem = 2131230725;
        public static final int ActionBarProgressBar = 2131230727;
        public static final int ActionBarTextItem = 2131230723;
        public static final int ActionBarTitle = 2131230721;
        public static final int AppBaseTheme = 2131230728;
    }
}

/*
 * Holds int constants in two nested classes: ids of views and ids of layouts. HowToPlayFragment
 * imports both classes. It inflates its layout from a LayoutResources value and finds its pager
 * and indicator views by IdResources values. Each field is a compile-time constant, so javac
 * copies the number into every class that reads it, and a changed value reaches those readers only
 * after they are recompiled. Each number must match the id that the inflated layout and its views
 * carry at run time, or the inflate call or the view lookups fail.
 */
package com.lanlatec.pager;

/**
 * Declared final, so no subclass can extend or shadow these tables; its only members are the two
 * nested classes below, and it holds no state.
 */
public final class AppResources {
    /**
     * Nested as public static so a caller can import it on its own as AppResources.IdResources, as
     * the fragment does; each value is meant to be passed to View.findViewById.
     */
    public static final class IdResources {
        /**
         * Read in onViewCreated to find the indicator. The view found is cast to CircleIndicator,
         * and its layout params are then cast to FrameLayout.LayoutParams, so the view carrying
         * this id must satisfy both casts.
         */
        public static final int indicator =2131230931;

        /**
         * Read in onViewCreated to find the pager and cast to ViewPager. If the inflated layout
         * has no view with this id, findViewById gives null and the following setAdapter call
         * throws NullPointerException.
         */
        public static final int viewpager =2131231444;

        /**
         * Like every field in these tables, this is an int literal bound at compile time, so
         * reading it costs no run-time lookup and it is legal as a case label in a switch
         * statement.
         */
        public static final int action0 =2131230734;

        public static final int action_bar =2131230735;

        public static final int action_bar_activity_content =2131230736;

        public static final int action_bar_container =2131230737;

        public static final int action_bar_root =2131230738;

        public static final int action_bar_spinner =2131230739;

        public static final int action_bar_subtitle =2131230740;

        public static final int action_bar_title =2131230741;

        public static final int action_container =2131230742;

        public static final int action_context_bar =2131230743;

        public static final int action_divider =2131230744;

        public static final int action_image =2131230745;

        public static final int action_menu_divider =2131230746;

        public static final int action_menu_presenter =2131230747;

        public static final int action_mode_bar =2131230748;

        public static final int action_mode_bar_stub =2131230749;

        public static final int action_mode_close_button =2131230750;

        public static final int action_text =2131230751;

        public static final int actions =2131230752;

        public static final int activity_chooser_view_content =2131230753;

        public static final int add =2131230769;

        public static final int alertTitle =2131230772;

        public static final int async =2131230774;

        public static final int blocking =2131230783;

        public static final int bottom =2131230785;

        public static final int buttonPanel =2131230815;

        public static final int cancel_action =2131230825;

        public static final int center =2131230830;

        public static final int center_horizontal =2131230831;

        public static final int center_vertical =2131230832;

        public static final int checkbox =2131230835;

        public static final int chronometer =2131230836;

        public static final int clip_horizontal =2131230837;

        public static final int clip_vertical =2131230838;

        public static final int contentPanel =2131230842;

        public static final int custom =2131230843;

        public static final int customPanel =2131230844;

        public static final int decor_content_parent =2131230846;

        public static final int default_activity_button =2131230847;

        public static final int edit_query =2131230854;

        public static final int end =2131230855;

        public static final int end_padder =2131230856;

        public static final int expand_activities_button =2131230859;

        public static final int expanded_menu =2131230860;

        public static final int fill =2131230861;

        public static final int fill_horizontal =2131230862;

        public static final int fill_vertical =2131230863;

        public static final int forever =2131230870;

        public static final int gone =2131230909;

        public static final int home =2131230913;

        public static final int horizontal =2131230915;

        public static final int icon =2131230916;

        public static final int icon_group =2131230917;

        public static final int image =2131230920;

        public static final int info =2131230932;

        public static final int invisible =2131230933;

        public static final int italic =2131230934;

        public static final int left =2131231087;

        public static final int line1 =2131231089;

        public static final int line3 =2131231090;

        public static final int listMode =2131231092;

        public static final int list_item =2131231094;

        public static final int media_actions =2131231178;

        public static final int message =2131231179;

        public static final int multiply =2131231182;

        public static final int none =2131231185;

        public static final int normal =2131231186;

        public static final int notification_background =2131231188;

        public static final int notification_main_column =2131231189;

        public static final int notification_main_column_container =2131231190;

        public static final int packed =2131231191;

        public static final int parent =2131231193;

        public static final int parentPanel =2131231194;

        public static final int percent =2131231195;

        public static final int progress_circular =2131231206;

        public static final int progress_horizontal =2131231207;

        public static final int radio =2131231211;

        public static final int right =2131231230;

        public static final int right_icon =2131231231;

        public static final int right_side =2131231232;

        public static final int screen =2131231240;

        public static final int scrollIndicatorDown =2131231241;

        public static final int scrollIndicatorUp =2131231242;

        public static final int scrollView =2131231243;

        public static final int search_badge =2131231244;

        public static final int search_bar =2131231245;

        public static final int search_button =2131231246;

        public static final int search_close_btn =2131231247;

        public static final int search_edit_frame =2131231248;

        public static final int search_go_btn =2131231249;

        public static final int search_mag_icon =2131231250;

        public static final int search_plate =2131231251;

        public static final int search_src_text =2131231252;

        public static final int search_voice_btn =2131231253;

        public static final int select_dialog_listview =2131231256;

        public static final int shortcut =2131231258;

        public static final int spacer =2131231264;

        public static final int split_action_bar =2131231265;

        public static final int spread =2131231266;

        public static final int spread_inside =2131231267;

        public static final int src_atop =2131231268;

        public static final int src_in =2131231269;

        public static final int src_over =2131231270;

        public static final int start =2131231272;

        public static final int status_bar_latest_event_content =2131231273;

        public static final int submenuarrow =2131231274;

        public static final int submit_area =2131231275;

        public static final int tabMode =2131231277;

        public static final int text =2131231280;

        public static final int text2 =2131231281;

        public static final int textSpacerNoButtons =2131231282;

        public static final int textSpacerNoTitle =2131231283;

        public static final int time =2131231294;

        public static final int title =2131231295;

        public static final int titleDividerNoCustom =2131231296;

        public static final int title_template =2131231297;

        public static final int top =2131231298;

        public static final int topPanel =2131231299;

        public static final int uniform =2131231437;

        public static final int up =2131231438;

        public static final int vertical =2131231441;

        public static final int wrap =2131231463;

        public static final int wrap_content =2131231464;
    }

    /**
     * Nested like IdResources so it can be imported alone. Its values are meant for
     * LayoutInflater.inflate, which throws Resources.NotFoundException for an id naming no layout
     * instead of returning null.
     */
    public static final class LayoutResources {
        /**
         * Inflated by onCreateView. The fragment then expects this layout to hold a view with the
         * viewpager id and one with the indicator id, and the indicator must sit in a FrameLayout
         * so its bottom margin can be set.
         */
        public static final int activity_how_to_play =2131361822;
        public static final int abc_action_bar_title_item =2131361792;

        public static final int abc_action_bar_up_container =2131361793;

        public static final int abc_action_bar_view_list_nav_layout =2131361794;

        public static final int abc_action_menu_item_layout =2131361795;

        public static final int abc_action_menu_layout =2131361796;

        public static final int abc_action_mode_bar =2131361797;

        public static final int abc_action_mode_close_item_material =2131361798;

        public static final int abc_activity_chooser_view =2131361799;

        public static final int abc_activity_chooser_view_list_item =2131361800;

        public static final int abc_alert_dialog_button_bar_material =2131361801;

        public static final int abc_alert_dialog_material =2131361802;

        public static final int abc_alert_dialog_title_material =2131361803;

        public static final int abc_dialog_title_material =2131361804;

        public static final int abc_expanded_menu_layout =2131361805;

        public static final int abc_list_menu_item_checkbox =2131361806;

        public static final int abc_list_menu_item_icon =2131361807;

        public static final int abc_list_menu_item_layout =2131361808;

        public static final int abc_list_menu_item_radio =2131361809;

        public static final int abc_popup_menu_header_item_layout =2131361810;

        public static final int abc_popup_menu_item_layout =2131361811;

        public static final int abc_screen_content_include =2131361812;

        public static final int abc_screen_simple =2131361813;

        public static final int abc_screen_simple_overlay_action_mode =2131361814;

        public static final int abc_screen_toolbar =2131361815;

        public static final int abc_search_dropdown_item_icons_2line =2131361816;

        public static final int abc_search_view =2131361817;

        public static final int abc_select_dialog_material =2131361818;
        public static final int notification_action =2131361838;

        public static final int notification_action_tombstone =2131361839;

        public static final int notification_media_action =2131361840;

        public static final int notification_media_cancel_action =2131361841;

        public static final int notification_template_big_media =2131361842;

        public static final int notification_template_big_media_custom =2131361843;

        public static final int notification_template_big_media_narrow =2131361844;

        public static final int notification_template_big_media_narrow_custom =2131361845;

        public static final int notification_template_custom_big =2131361846;

        public static final int notification_template_icon_group =2131361847;

        public static final int notification_template_lines_media =2131361848;

        public static final int notification_template_media =2131361849;

        public static final int notification_template_media_custom =2131361850;

        public static final int notification_template_part_chronometer =2131361851;

        public static final int notification_template_part_time =2131361852;

        public static final int page0 =2131361853;

        public static final int select_dialog_item_material =2131361859;

        public static final int select_dialog_multichoice_material =2131361860;

        public static final int select_dialog_singlechoice_material =2131361861;

        public static final int support_simple_spinner_dropdown_item =2131361862;

        public static final int tooltip =2131361863;
    }
}

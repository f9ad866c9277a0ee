/*
 * Maps 569 names to fixed positive int values through public static final fields, so other code
 * can refer to each identifier by name instead of by number. No method reads or writes these
 * values at run time. They are compile-time constants, and the Java compiler copies them into
 * every class that uses them. The names are listed in character-code order, and the numbers rise
 * with them, so the order of declarations and the order of values agree.
 */
package com.symetor.asia.middleware;

/**
 * The class holds only constants and declares no constructor, so Java supplies a public
 * no-argument one. An instance would carry no state, and every field is read through the class
 * name. Because the class is final, it cannot be subclassed, so no subclass can hide these fields
 * with other values under the same names.
 */
public final class R$id {
    /**
     * These fields are static final with constant initializers. A caller that reads this field
     * therefore gets the literal 2131296256 embedded in its own class file. Changing a number here
     * has no effect on such callers until they are recompiled as well, so any edit to a value
     * needs a rebuild of every class that refers to it.
     */
    public static final int ALIGN_PARENT_LEFT = 2131296256;
    public static final int ALIGN_PARENT_RIGHT = 2131296257;
    /**
     * The values are not consecutive. ALIGN_PARENT_RIGHT is 2131296257 and this field is
     * 2131296259, a step of two, and HORIZONTAL jumps three more to 2131296262. Code must not
     * derive one identifier from another by adding an offset; each one has to be read from its own
     * field.
     */
    public static final int CENTER_HORIZONTAL = 2131296259;
    public static final int HORIZONTAL = 2131296262;
    public static final int INTERVAL = 2131296263;
    public static final int SMOOTH = 2131296266;
    /**
     * VERTICAL, at 2131296268, is the last upper-case name. The lower-case names start right after
     * it at 2131296269, because upper-case letters have lower character codes than lower-case
     * ones, and that is the order this listing follows.
     */
    public static final int VERTICAL = 2131296268;
    public static final int accessibility_action_clickable_span = 2131296269;
    /**
     * The 32 numbered fields from here on cover suffixes 0 through 31, but they follow text order,
     * not numeric order. _0 is 2131296270, _1 is 2131296271, _10 is 2131296272, and _2 only comes
     * at 2131296282. A loop that wants the field for index n cannot compute 2131296270 + n: for n
     * = 2 that sum is 2131296272, which is the value of _10.
     */
    public static final int accessibility_custom_action_0 = 2131296270;
    public static final int accessibility_custom_action_1 = 2131296271;
    public static final int accessibility_custom_action_10 = 2131296272;
    public static final int accessibility_custom_action_11 = 2131296273;
    public static final int accessibility_custom_action_12 = 2131296274;
    public static final int accessibility_custom_action_13 = 2131296275;
    public static final int accessibility_custom_action_14 = 2131296276;
    public static final int accessibility_custom_action_15 = 2131296277;
    public static final int accessibility_custom_action_16 = 2131296278;
    public static final int accessibility_custom_action_17 = 2131296279;
    public static final int accessibility_custom_action_18 = 2131296280;
    public static final int accessibility_custom_action_19 = 2131296281;
    /**
     * A worked check of the text ordering: after _19 at 2131296281 comes _2 at 2131296282, then
     * _20 through _29, then _3 at 2131296293, then _30 and _31, and finally _4 through _9 at
     * 2131296296 to 2131296301. A table that maps an index to its field therefore has to list the
     * fields by name; it cannot be built from the numeric spacing.
     */
    public static final int accessibility_custom_action_2 = 2131296282;
    public static final int accessibility_custom_action_20 = 2131296283;
    public static final int accessibility_custom_action_21 = 2131296284;
    public static final int accessibility_custom_action_22 = 2131296285;
    public static final int accessibility_custom_action_23 = 2131296286;
    public static final int accessibility_custom_action_24 = 2131296287;
    public static final int accessibility_custom_action_25 = 2131296288;
    public static final int accessibility_custom_action_26 = 2131296289;
    public static final int accessibility_custom_action_27 = 2131296290;
    public static final int accessibility_custom_action_28 = 2131296291;
    public static final int accessibility_custom_action_29 = 2131296292;
    public static final int accessibility_custom_action_3 = 2131296293;
    public static final int accessibility_custom_action_30 = 2131296294;
    public static final int accessibility_custom_action_31 = 2131296295;
    public static final int accessibility_custom_action_4 = 2131296296;
    public static final int accessibility_custom_action_5 = 2131296297;
    public static final int accessibility_custom_action_6 = 2131296298;
    public static final int accessibility_custom_action_7 = 2131296299;
    public static final int accessibility_custom_action_8 = 2131296300;
    public static final int accessibility_custom_action_9 = 2131296301;
    /**
     * action0 sorts before action_bar because the digit 0 (code 48) is below the underscore (code
     * 95). For the same reason, action_text at 2131296319 sits before actions at 2131296320, since
     * the underscore is below the letter s.
     */
    public static final int action0 = 2131296302;
    public static final int action_bar = 2131296303;
    public static final int action_bar_activity_content = 2131296304;
    public static final int action_bar_container = 2131296305;
    public static final int action_bar_root = 2131296306;
    public static final int action_bar_spinner = 2131296307;
    public static final int action_bar_subtitle = 2131296308;
    public static final int action_bar_title = 2131296309;
    public static final int action_container = 2131296310;
    public static final int action_context_bar = 2131296311;
    public static final int action_divider = 2131296312;
    public static final int action_image = 2131296313;
    public static final int action_menu_divider = 2131296314;
    public static final int action_menu_presenter = 2131296315;
    public static final int action_mode_bar = 2131296316;
    public static final int action_mode_bar_stub = 2131296317;
    public static final int action_mode_close_button = 2131296318;
    public static final int action_text = 2131296319;
    public static final int actions = 2131296320;
    public static final int activity_chooser_view_content = 2131296321;
    /**
     * Between activity_chooser_view_content at 2131296321 and this field, the value jumps by 13 to
     * 2131296334, even though the two fields are adjacent in the listing. The difference between
     * two ids therefore says nothing about how many fields lie between them.
     */
    public static final int actv_quote_time = 2131296334;
    public static final int actv_text_quote_tip = 2131296340;
    public static final int actv_title = 2131296341;
    public static final int add = 2131296343;
    public static final int alertTitle = 2131296347;
    public static final int always = 2131296349;
    public static final int async = 2131296355;
    public static final int auto = 2131296356;
    public static final int automatic = 2131296358;
    public static final int beginning = 2131296360;
    public static final int blocking = 2131296363;
    public static final int bottom = 2131296365;
    public static final int box_count = 2131296366;
    public static final int browser_actions_header_text = 2131296371;
    public static final int browser_actions_menu_item_icon = 2131296372;
    public static final int browser_actions_menu_item_text = 2131296373;
    public static final int browser_actions_menu_items = 2131296374;
    public static final int browser_actions_menu_view = 2131296375;
    public static final int btn_retry = 2131296390;
    public static final int bttv_newbie = 2131296392;
    public static final int button = 2131296393;
    /**
     * A name that is a prefix of another sorts first, so button at 2131296393 comes directly
     * before buttonPanel at 2131296394.
     */
    public static final int buttonPanel = 2131296394;
    public static final int cancel_action = 2131296397;
    public static final int cancel_button = 2131296398;
    public static final int cb_check = 2131296401;
    public static final int ccba_webview = 2131296419;
    public static final int center = 2131296420;
    public static final int center_divider = 2131296421;
    public static final int checkbox = 2131296426;
    public static final int checked = 2131296427;
    public static final int chronometer = 2131296428;
    public static final int circle = 2131296429;
    public static final int circular = 2131296430;
    /**
     * The eleven cl_ fields, through cl_quote_tip, span 2131296435 to 2131296474, a spread of 39.
     * Sorting keeps a shared prefix together in one stretch of lines, but not in a block of
     * consecutive numbers.
     */
    public static final int cl_bottom_list_dialog = 2131296435;
    public static final int cl_container = 2131296438;
    public static final int cl_empty_container = 2131296441;
    public static final int cl_empty_layout = 2131296442;
    public static final int cl_failed_layout = 2131296444;
    public static final int cl_folded_header = 2131296447;
    public static final int cl_jockey = 2131296458;
    public static final int cl_list_item = 2131296459;
    public static final int cl_order_item = 2131296471;
    public static final int cl_order_process_layout = 2131296472;
    public static final int cl_quote_tip = 2131296474;
    public static final int collapseActionView = 2131296499;
    public static final int color = 2131296500;
    public static final int com_facebook_body_frame = 2131296501;
    public static final int com_facebook_button_xout = 2131296502;
    public static final int com_facebook_device_auth_instructions = 2131296503;
    public static final int com_facebook_fragment_container = 2131296504;
    public static final int com_facebook_login_fragment_progress_bar = 2131296505;
    public static final int com_facebook_smart_instructions_0 = 2131296506;
    public static final int com_facebook_smart_instructions_or = 2131296507;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131296508;
    public static final int com_facebook_tooltip_bubble_view_text_body = 2131296509;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131296510;
    public static final int confirmation_code = 2131296514;
    /**
     * container is 2131296515, content is 2131296517, contentPanel is 2131296518 and
     * content_layout is 2131296521. "conta" sorts before "conte" because a is below e.
     * contentPanel comes before content_layout because P (code 80) is below the underscore (code
     * 95).
     */
    public static final int container = 2131296515;
    public static final int content = 2131296517;
    public static final int contentPanel = 2131296518;
    public static final int content_layout = 2131296521;
    public static final int coordinator = 2131296522;
    public static final int ct_jockey_page = 2131296527;
    public static final int ct_rn_toolbar = 2131296529;
    public static final int ctb_pdf = 2131296540;
    public static final int ctl_account_content_view = 2131296546;
    public static final int ctl_account_switch_item = 2131296547;
    public static final int ctl_account_view = 2131296548;
    public static final int custom = 2131296559;
    public static final int customPanel = 2131296560;
    public static final int cutoutBottom = 2131296562;
    public static final int cutoutLeft = 2131296563;
    public static final int cutoutRight = 2131296564;
    public static final int cutoutTop = 2131296565;
    public static final int dashLine = 2131296567;
    public static final int decor_content_parent = 2131296568;
    public static final int default_activity_button = 2131296569;
    public static final int design_bottom_sheet = 2131296573;
    public static final int design_menu_item_action_area = 2131296574;
    public static final int design_menu_item_action_area_stub = 2131296575;
    public static final int design_menu_item_text = 2131296576;
    public static final int design_navigation_view = 2131296577;
    public static final int dialog_button = 2131296578;
    public static final int disableHome = 2131296581;
    public static final int display_always = 2131296585;
    public static final int drawable = 2131296588;
    public static final int edit_query = 2131296593;
    public static final int end = 2131296595;
    public static final int end_padder = 2131296596;
    /**
     * The ten et_verification_code_ fields use number words, so text order puts eight first at
     * 2131296610 and two last at 2131296619. The field for one is 2131296614, not the lowest
     * value. Sorting these fields by value yields eight, five, four, nine, one, seven, six, ten,
     * three, two. Code that walks them in input order has to name each one explicitly.
     */
    public static final int et_verification_code_eight = 2131296610;
    public static final int et_verification_code_five = 2131296611;
    public static final int et_verification_code_four = 2131296612;
    public static final int et_verification_code_nine = 2131296613;
    /**
     * With the word order above, the field for position one sits 4 above the start of the group
     * (2131296614 minus 2131296610), and position two sits at offset 9. No fixed stride maps a
     * digit position to its identifier.
     */
    public static final int et_verification_code_one = 2131296614;
    public static final int et_verification_code_seven = 2131296615;
    public static final int et_verification_code_six = 2131296616;
    public static final int et_verification_code_ten = 2131296617;
    public static final int et_verification_code_three = 2131296618;
    public static final int et_verification_code_two = 2131296619;
    public static final int expand_activities_button = 2131296625;
    public static final int expanded_menu = 2131296626;
    public static final int failed_loading_empty_layout = 2131296628;
    public static final int failed_or_empty_layout_failed_reload_view = 2131296629;
    public static final int fill = 2131296631;
    public static final int filled = 2131296634;
    public static final int fixed = 2131296637;
    public static final int fl_container = 2131296641;
    public static final int fl_loading = 2131296645;
    public static final int fl_value_layout = 2131296663;
    public static final int flelLookOverPdf = 2131296664;
    public static final int forever = 2131296670;
    public static final int ghost_view = 2131296673;
    public static final int glide_custom_view_target_tag = 2131296675;
    public static final int gone = 2131296676;
    public static final int group_divider = 2131296679;
    public static final int guide_line = 2131296687;
    public static final int home = 2131296705;
    public static final int homeAsUp = 2131296706;
    public static final int icon = 2131296714;
    public static final int icon_frame = 2131296715;
    public static final int icon_group = 2131296716;
    public static final int id_real_item_view = 2131296718;
    public static final int ifRoom = 2131296719;
    public static final int image = 2131296721;
    public static final int include_pwd_free_setting = 2131296724;
    public static final int indicator_group = 2131296725;
    public static final int info = 2131296726;
    public static final int inline = 2131296727;
    public static final int invisible = 2131296728;
    public static final int italic = 2131296729;
    public static final int item_touch_helper_previous_elevation = 2131296731;
    public static final int iv_account_check = 2131296734;
    public static final int iv_close = 2131296745;
    public static final int iv_disclosure = 2131296749;
    public static final int iv_error = 2131296750;
    public static final int iv_guide = 2131296753;
    public static final int iv_guide_bg = 2131296754;
    public static final int iv_icon = 2131296762;
    public static final int iv_open_setting = 2131296776;
    public static final int iv_point = 2131296780;
    public static final int iv_question = 2131296785;
    public static final int iv_share_icon = 2131296794;
    public static final int iv_stock_tag = 2131296796;
    public static final int keyboard_view = 2131296812;
    public static final int labeled = 2131296813;
    public static final int large = 2131296814;
    public static final int largeLabel = 2131296815;
    public static final int left = 2131296820;
    public static final int leftBottom = 2131296821;
    public static final int leftTop = 2131296822;
    /**
     * leftBottom is 2131296821 and leftTop is 2131296822, then left_count_group follows at
     * 2131296824, because T (code 84) is below the underscore (code 95). letter at 2131296826
     * comes after all the left names because f sorts before t.
     */
    public static final int left_count_group = 2131296824;
    public static final int letter = 2131296826;
    /**
     * line1 at 2131296831 and line3 at 2131296832 differ by one, although their suffixes differ by
     * two. The numbers inside names carry no meaning for the values.
     */
    public static final int line1 = 2131296831;
    public static final int line3 = 2131296832;
    public static final int listMode = 2131296835;
    public static final int list_item = 2131296836;
    public static final int ll_bottom_delay_tip = 2131296843;
    public static final int ll_cancel_order = 2131296858;
    public static final int ll_container = 2131296864;
    public static final int ll_container_jockey = 2131296865;
    public static final int ll_dialog = 2131296870;
    public static final int ll_dialog_container = 2131296871;
    public static final int ll_order_change = 2131296904;
    public static final int ll_order_detail = 2131296905;
    public static final int ll_pdf = 2131296906;
    public static final int ll_popup = 2131296908;
    public static final int ll_react_container = 2131296915;
    public static final int ll_spread_header = 2131296919;
    public static final int ll_t_and_c_layout = 2131296922;
    public static final int ll_top_searches = 2131296927;
    public static final int loading_frame_layout_progress_bar = 2131296938;
    public static final int loading_frame_layout_text_view = 2131296939;
    public static final int logo_image = 2131296940;
    public static final int lv_popup = 2131296944;
    public static final int masked = 2131296955;
    public static final int matchTabWidth = 2131296956;
    public static final int media_actions = 2131296958;
    public static final int message = 2131296959;
    public static final int messenger_send_button = 2131296960;
    public static final int middle = 2131296962;
    public static final int mini = 2131296963;
    public static final int mtrl_child_content_container = 2131296970;
    public static final int mtrl_internal_children_alpha_tag = 2131296971;
    public static final int multiply = 2131296976;
    public static final int nav_controller_view_tag = 2131296977;
    public static final int navigation_bar_dark_mode = 2131296978;
    public static final int navigation_header_container = 2131296979;
    public static final int never = 2131296980;
    public static final int never_display = 2131296981;
    public static final int none = 2131296984;
    public static final int normal = 2131296987;
    public static final int notification_background = 2131296988;
    public static final int notification_main_column = 2131296989;
    public static final int notification_main_column_container = 2131296990;
    public static final int number = 2131296991;
    /**
     * numberPassword is exactly one above number (2131296991 to 2131296992). A name that extends
     * another sorts directly after it whenever no other name falls between them.
     */
    public static final int numberPassword = 2131296992;
    public static final int off = 2131296993;
    public static final int on = 2131296994;
    public static final int open_graph = 2131296997;
    public static final int outline = 2131296998;
    public static final int packed = 2131296999;
    public static final int page = 2131297000;
    public static final int parallax = 2131297002;
    public static final int parent = 2131297003;
    public static final int parentPanel = 2131297004;
    public static final int parent_matrix = 2131297005;
    public static final int pb_handicap = 2131297007;
    public static final int pb_header_rotate_view = 2131297008;
    public static final int pb_value_progress_bar = 2131297011;
    public static final int pdfReaderView = 2131297012;
    public static final int percent = 2131297013;
    public static final int photo_image = 2131297014;
    public static final int pin = 2131297015;
    public static final int progress_bar = 2131297022;
    public static final int progress_circular = 2131297023;
    public static final int progress_horizontal = 2131297024;
    public static final int radio = 2131297028;
    public static final int rb_add = 2131297043;
    public static final int rb_keyboard_letter = 2131297056;
    public static final int rb_keyboard_number = 2131297057;
    public static final int rb_keyboard_symbol = 2131297058;
    public static final int rcl_alert_bg = 2131297087;
    public static final int rcl_dialog_bg = 2131297088;
    public static final int rcv_share_items = 2131297095;
    public static final int react_root_view = 2131297096;
    public static final int rect = 2131297097;
    public static final int rectangle = 2131297098;
    public static final int recycler_view = 2131297100;
    /**
     * The values rise strictly from top to bottom, so every value in the listing is distinct. Any
     * of these fields can appear together as case labels in one switch statement without a
     * duplicate-label error, and mapping a value back to a name yields exactly one field.
     */
    public static final int rg_keyboard_type_switch = 2131297111;
    public static final int right = 2131297119;
    public static final int rightBottom = 2131297120;
    public static final int rightTop = 2131297121;
    public static final int right_icon = 2131297124;
    public static final int right_side = 2131297126;
    public static final int rl_donePanel = 2131297136;
    public static final int rl_header_container = 2131297142;
    public static final int rl_title = 2131297159;
    public static final int rl_top_popup = 2131297162;
    public static final int rll_container = 2131297164;
    public static final int rll_selection_container = 2131297165;
    public static final int rn_progress_bar = 2131297170;
    public static final int rtv_confirm = 2131297171;
    public static final int rtv_left = 2131297172;
    public static final int rtv_retry = 2131297173;
    public static final int rtv_right = 2131297174;
    public static final int rv_account_content = 2131297175;
    public static final int rv_handicap = 2131297187;
    public static final int rv_index_group = 2131297191;
    public static final int rv_list = 2131297196;
    public static final int rv_plate_before_later = 2131297204;
    public static final int rv_selection_list = 2131297209;
    public static final int rv_top_searches = 2131297221;
    public static final int same_divide = 2131297226;
    public static final int same_width = 2131297227;
    public static final int save_image_matrix = 2131297229;
    public static final int save_non_transition_alpha = 2131297230;
    public static final int save_scale_type = 2131297231;
    public static final int screen = 2131297235;
    public static final int scrollIndicatorDown = 2131297237;
    public static final int scrollIndicatorUp = 2131297238;
    public static final int scrollView = 2131297239;
    public static final int scrollable = 2131297242;
    public static final int search_badge = 2131297244;
    public static final int search_bar = 2131297245;
    public static final int search_button = 2131297246;
    public static final int search_close_btn = 2131297247;
    public static final int search_edit_frame = 2131297248;
    public static final int search_go_btn = 2131297249;
    public static final int search_mag_icon = 2131297250;
    public static final int search_plate = 2131297251;
    public static final int search_src_text = 2131297252;
    public static final int search_voice_btn = 2131297253;
    public static final int seekbar = 2131297254;
    public static final int seekbar_value = 2131297255;
    public static final int select_dialog_listview = 2131297257;
    public static final int selected = 2131297258;
    public static final int shortcut = 2131297271;
    public static final int showCustom = 2131297272;
    public static final int showHome = 2131297273;
    public static final int showTitle = 2131297274;
    /**
     * sk_keyboard at 2131297277 sits before small at 2131297278 because k is below m at the second
     * character. Ordering is decided at the first character that differs, never by name length.
     */
    public static final int sk_keyboard = 2131297277;
    public static final int small = 2131297278;
    public static final int smallLabel = 2131297279;
    public static final int snackbar_action = 2131297281;
    public static final int snackbar_text = 2131297282;
    public static final int solidLine = 2131297285;
    public static final int spacer = 2131297287;
    public static final int spinner = 2131297288;
    public static final int split_action_bar = 2131297289;
    public static final int spread = 2131297290;
    public static final int spread_inside = 2131297291;
    public static final int square = 2131297292;
    public static final int src_atop = 2131297293;
    public static final int src_in = 2131297294;
    public static final int src_over = 2131297295;
    public static final int standard = 2131297305;
    public static final int start = 2131297306;
    public static final int statusBar = 2131297307;
    public static final int status_bar_dark_mode = 2131297308;
    public static final int status_bar_latest_event_content = 2131297309;
    public static final int stock_info = 2131297317;
    public static final int stop_loss_layout = 2131297319;
    public static final int stretch = 2131297320;
    public static final int submenuarrow = 2131297321;
    public static final int submit_area = 2131297322;
    public static final int sv_msg = 2131297327;
    public static final int switchWidget = 2131297331;
    public static final int symbol = 2131297332;
    public static final int system = 2131297333;
    public static final int tabMode = 2131297334;
    /**
     * The tag_ fields run from 2131297336 to 2131297348 with no jump. They share the type and
     * numeric range of every other field, so nothing in a value tells one kind of use from
     * another; only the name distinguishes them.
     */
    public static final int tag_accessibility_actions = 2131297336;
    public static final int tag_accessibility_clickable_spans = 2131297337;
    public static final int tag_accessibility_heading = 2131297338;
    public static final int tag_accessibility_pane_title = 2131297339;
    public static final int tag_on_apply_window_listener = 2131297340;
    public static final int tag_on_receive_content_listener = 2131297341;
    public static final int tag_on_receive_content_mime_types = 2131297342;
    public static final int tag_screen_reader_focusable = 2131297343;
    public static final int tag_state_description = 2131297344;
    public static final int tag_transition_group = 2131297345;
    public static final int tag_unhandled_key_event_manager = 2131297346;
    public static final int tag_unhandled_key_listeners = 2131297347;
    public static final int tag_window_insets_animation_callback = 2131297348;
    /**
     * text is 2131297350, text2 is 2131297351 and textPassword is 2131297352, because the digit 2
     * (code 50) is below P (code 80). textSpacerNoButtons, textSpacerNoTitle and textWebPassword
     * follow because S and W come after P. text_input_password_toggle and textinput_counter come
     * last because the underscore and then i sort above W.
     */
    public static final int text = 2131297350;
    public static final int text2 = 2131297351;
    public static final int textPassword = 2131297352;
    public static final int textSpacerNoButtons = 2131297353;
    public static final int textSpacerNoTitle = 2131297354;
    public static final int textWebPassword = 2131297356;
    public static final int text_input_password_toggle = 2131297357;
    public static final int textinput_counter = 2131297358;
    public static final int textinput_error = 2131297359;
    public static final int textinput_helper_text = 2131297360;
    public static final int time = 2131297361;
    public static final int title = 2131297363;
    public static final int titleDividerNoCustom = 2131297364;
    public static final int title_template = 2131297368;
    public static final int tl_tag = 2131297373;
    public static final int top = 2131297379;
    public static final int topPanel = 2131297380;
    public static final int touch_outside = 2131297383;
    public static final int transition_current_scene = 2131297385;
    public static final int transition_layout_save = 2131297386;
    public static final int transition_position = 2131297387;
    public static final int transition_scene_layoutid_cache = 2131297388;
    public static final int transition_transform = 2131297389;
    /**
     * The 97 fields from here to tv_value_left_count share the tv_ prefix and span 2131297393 to
     * 2131297867. The difference between those two values is 474, far more than the 96 steps
     * between them, so a value range cannot be used to count the fields of one prefix.
     */
    public static final int tv_account_detail = 2131297393;
    public static final int tv_account_number = 2131297394;
    public static final int tv_account_type_name = 2131297399;
    public static final int tv_action = 2131297400;
    public static final int tv_agree = 2131297403;
    public static final int tv_amount = 2131297407;
    public static final int tv_btn = 2131297421;
    public static final int tv_buy_count = 2131297428;
    public static final int tv_buy_handicap = 2131297429;
    public static final int tv_buy_percent = 2131297430;
    public static final int tv_cancel = 2131297433;
    public static final int tv_cancel_btn = 2131297434;
    public static final int tv_cancel_order = 2131297435;
    public static final int tv_change_rate = 2131297443;
    public static final int tv_change_ratio = 2131297444;
    public static final int tv_change_value = 2131297447;
    public static final int tv_complete = 2131297467;
    public static final int tv_confirm = 2131297468;
    public static final int tv_content = 2131297470;
    public static final int tv_custom_toolbar_simple_title = 2131297475;
    public static final int tv_delay_bottom_tip = 2131297479;
    public static final int tv_delay_tip = 2131297480;
    public static final int tv_desc = 2131297482;
    public static final int tv_dialog_btn = 2131297485;
    public static final int tv_dialog_content = 2131297486;
    public static final int tv_dialog_description = 2131297487;
    public static final int tv_dialog_detail = 2131297488;
    public static final int tv_dialog_first_btn = 2131297489;
    public static final int tv_dialog_left_btn = 2131297490;
    public static final int tv_dialog_right_btn = 2131297491;
    public static final int tv_dialog_second_btn = 2131297492;
    public static final int tv_dialog_three_btn = 2131297494;
    public static final int tv_dialog_title = 2131297495;
    public static final int tv_disagree = 2131297496;
    public static final int tv_disclaimer_tip = 2131297498;
    public static final int tv_done = 2131297502;
    public static final int tv_error = 2131297508;
    public static final int tv_execution_amount_or_order_minute_time = 2131297509;
    public static final int tv_execution_price_or_order_day_time = 2131297510;
    public static final int tv_fail = 2131297515;
    public static final int tv_folded_stock_desc = 2131297526;
    public static final int tv_folded_stock_name = 2131297527;
    public static final int tv_hint = 2131297538;
    public static final int tv_hint_detail = 2131297539;
    /**
     * tv_key jumps from tv_hint_detail at 2131297539 to 2131297576, a step of 37. A gap like this
     * makes subtracting two fields useless as a count of the fields in between.
     */
    public static final int tv_key = 2131297576;
    public static final int tv_label = 2131297577;
    public static final int tv_left_btn = 2131297584;
    public static final int tv_loading_tips = 2131297589;
    public static final int tv_minimum_sell_price = 2131297623;
    public static final int tv_msg = 2131297629;
    public static final int tv_no_more = 2131297639;
    public static final int tv_number = 2131297641;
    public static final int tv_option = 2131297651;
    public static final int tv_order_amount = 2131297652;
    public static final int tv_order_buy_or_sell = 2131297654;
    public static final int tv_order_change = 2131297655;
    public static final int tv_order_currency = 2131297656;
    public static final int tv_order_detail = 2131297658;
    public static final int tv_order_price = 2131297665;
    public static final int tv_order_time = 2131297668;
    public static final int tv_order_type = 2131297671;
    public static final int tv_password_free_confirm = 2131297682;
    public static final int tv_password_free_hint = 2131297683;
    public static final int tv_password_free_text = 2131297684;
    public static final int tv_password_free_text2 = 2131297685;
    public static final int tv_password_free_time = 2131297686;
    public static final int tv_popup = 2131297691;
    public static final int tv_retry = 2131297741;
    public static final int tv_right_btn = 2131297743;
    public static final int tv_second_forget_password = 2131297750;
    public static final int tv_sell_count = 2131297756;
    public static final int tv_sell_handicap = 2131297757;
    public static final int tv_sell_percent = 2131297758;
    public static final int tv_share_name = 2131297761;
    public static final int tv_share_title = 2131297762;
    public static final int tv_source = 2131297775;
    public static final int tv_spread_change_stock = 2131297776;
    public static final int tv_state = 2131297777;
    public static final int tv_stock_code = 2131297782;
    public static final int tv_stock_desc = 2131297784;
    public static final int tv_stock_name = 2131297786;
    public static final int tv_stock_ratio = 2131297789;
    public static final int tv_stock_value = 2131297792;
    public static final int tv_stop_loss_price = 2131297793;
    public static final int tv_stop_loss_setting = 2131297794;
    public static final int tv_submit = 2131297795;
    public static final int tv_text = 2131297827;
    public static final int tv_text_left_count = 2131297829;
    public static final int tv_time = 2131297832;
    public static final int tv_tips = 2131297836;
    public static final int tv_title = 2131297839;
    public static final int tv_top_searches = 2131297848;
    public static final int tv_transaction_amount = 2131297855;
    public static final int tv_transaction_name = 2131297856;
    public static final int tv_transaction_price = 2131297857;
    public static final int tv_value = 2131297865;
    public static final int tv_value_left_count = 2131297867;
    public static final int tw_date = 2131297873;
    /**
     * The um_interstitial_ fields take 2131297874 through 2131297882, and the umeng_fi_ fields
     * follow at 2131297883 to 2131297885. um_ sorts before umeng_ because the underscore (code 95)
     * is below e (code 101).
     */
    public static final int um_interstitial_bottom = 2131297874;
    public static final int um_interstitial_btn_detail = 2131297875;
    public static final int um_interstitial_content = 2131297876;
    public static final int um_interstitial_frame = 2131297877;
    public static final int um_interstitial_iv_close = 2131297878;
    public static final int um_interstitial_iv_logo = 2131297879;
    public static final int um_interstitial_mark = 2131297880;
    public static final int um_interstitial_tv_content = 2131297881;
    public static final int um_interstitial_tv_title = 2131297882;
    public static final int umeng_fi_close = 2131297883;
    public static final int umeng_fi_img = 2131297884;
    public static final int umeng_fi_mark = 2131297885;
    public static final int unchecked = 2131297886;
    public static final int uniform = 2131297887;
    public static final int unknown = 2131297888;
    public static final int unlabeled = 2131297889;
    public static final int up = 2131297890;
    /**
     * The ten upush_notification_ fields take the consecutive values 2131297891 to 2131297900.
     * Within this group app_name holds the lowest value and top_layout the highest, purely from
     * text order.
     */
    public static final int upush_notification_app_name = 2131297891;
    public static final int upush_notification_banner = 2131297892;
    public static final int upush_notification_content = 2131297893;
    public static final int upush_notification_content_layout = 2131297894;
    public static final int upush_notification_date = 2131297895;
    public static final int upush_notification_large_iv = 2131297896;
    public static final int upush_notification_shade_iv = 2131297897;
    public static final int upush_notification_small_icon = 2131297898;
    public static final int upush_notification_title = 2131297899;
    public static final int upush_notification_top_layout = 2131297900;
    public static final int useLogo = 2131297901;
    public static final int userDefined = 2131297902;
    /**
     * The v_ fields come before vdw_date and view_ because the underscore (95) is below d (100),
     * which is below i (105). This places v_vertical_divider_line at 2131297961, vdw_date at
     * 2131297965 and view_divider at 2131297969.
     */
    public static final int v_bottom_line = 2131297905;
    public static final int v_common_line = 2131297912;
    public static final int v_divider_line = 2131297917;
    public static final int v_first_line = 2131297923;
    public static final int v_hazy = 2131297925;
    public static final int v_horizontal_divider_line = 2131297927;
    public static final int v_key = 2131297936;
    public static final int v_line = 2131297937;
    public static final int v_password_free_icon = 2131297945;
    public static final int v_popup_top_divider = 2131297946;
    public static final int v_second_line = 2131297949;
    public static final int v_top_line = 2131297959;
    public static final int v_vertical_divider_line = 2131297961;
    public static final int vdw_date = 2131297965;
    public static final int view_divider = 2131297969;
    public static final int view_line = 2131297971;
    public static final int view_offset_helper = 2131297972;
    public static final int view_pager = 2131297973;
    /**
     * The view_verification_divider_ fields repeat the number-word order of the
     * et_verification_code_ fields, taking 2131297974 to 2131297983. Offsets match between the two
     * groups: one is 4 above its group's first value in both cases. The groups' first values
     * differ by 1364 (2131297974 minus 2131296610).
     */
    public static final int view_verification_divider_eight = 2131297974;
    public static final int view_verification_divider_five = 2131297975;
    public static final int view_verification_divider_four = 2131297976;
    public static final int view_verification_divider_nine = 2131297977;
    public static final int view_verification_divider_one = 2131297978;
    public static final int view_verification_divider_seven = 2131297979;
    public static final int view_verification_divider_six = 2131297980;
    public static final int view_verification_divider_ten = 2131297981;
    public static final int view_verification_divider_three = 2131297982;
    public static final int view_verification_divider_two = 2131297983;
    public static final int virtual_status_bar = 2131297984;
    public static final int visible = 2131297985;
    /**
     * vpf_photo_preview jumps from visible at 2131297985 to 2131298001, a step of 16, even though
     * the two fields are adjacent in the listing.
     */
    public static final int vpf_photo_preview = 2131298001;
    public static final int webview_container = 2131298010;
    public static final int webview_progress_bar = 2131298011;
    public static final int withText = 2131298013;
    public static final int wrap = 2131298014;
    /**
     * wrap_content holds the largest value, 2131298015, which is 16,185,632 below
     * Integer.MAX_VALUE (2147483647). Every value is positive and fits in an int, and none is 0 or
     * negative, so a caller's 0 or -1 cannot match any field here. From the first value to this
     * one the spread is 1759, across 569 fields.
     */
    public static final int wrap_content = 2131298015;
}

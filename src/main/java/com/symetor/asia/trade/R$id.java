/*
 * Binds identifier names to fixed int values through the public static final fields of one final
 * class, so other code names an id by field, as in R$id.tv_title, rather than by number. Fields
 * with a literal initializer are compile-time constants that the Java compiler copies into each
 * class reading them. The rest are declared blank and filled by the static initializer at the end,
 * which the JVM runs once on first initialization. Those are read from this class at run time and
 * can't be switch case labels. With no methods and no mutable field, no call order applies.
 */
package com.symetor.asia.trade;

/**
 * Final and made only of static members, so it can't be subclassed and an instance would hold
 * nothing. No constructor is written, so Java supplies the default one, yet each field here is
 * reached through the class name alone.
 */
public final class R$id {
    /**
     * Because it has a constant initializer, ALIGN_PARENT_LEFT is a constant variable, and the
     * Java compiler copies 2131296256 into each class that reads it. A changed number here
     * therefore does not reach callers compiled earlier until they are rebuilt too. The field is
     * accepted as a case label in a switch.
     */
    public static final int ALIGN_PARENT_LEFT = 2131296256;
    /**
     * ALIGN_PARENT_RIGHT is 2131296257, one above ALIGN_PARENT_LEFT, but CENTER_HORIZONTAL on the
     * next line is 2131296259, so 2131296258 has no name in this class. Compare against named
     * fields and don't step from one id to the next by adding 1.
     */
    public static final int ALIGN_PARENT_RIGHT = 2131296257;
    public static final int CENTER_HORIZONTAL = 2131296259;
    /**
     * HORIZONTAL is 2131296262 and VERTICAL 2131296268, with INTERVAL and SMOOTH taking numbers
     * between them. The two are unrelated ints that can be told apart only by equality, not by any
     * sign or offset.
     */
    public static final int HORIZONTAL = 2131296262;
    public static final int INTERVAL = 2131296263;
    public static final int SMOOTH = 2131296266;
    public static final int VERTICAL = 2131296268;
    /**
     * accessibility_action_clickable_span takes 2131296269 and is followed at once by the 32
     * accessibility_custom_action_ fields, which fill 2131296270 through 2131296301 with no gap.
     */
    public static final int accessibility_action_clickable_span = 2131296269;
    /**
     * Values follow the string order of the names, not the suffix number. _0 is 2131296270 and _1
     * is 2131296271, but _10 is 2131296272 and _2 arrives only at 2131296282, after _19. So
     * 2131296270 + n is right only for n = 0 and n = 1. For n = 2 it yields 2131296272, which is
     * _10. Code needing action n must map n to its field through an explicit table.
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
    /**
     * activity_chooser_view_content ends this run at 2131296321 and actv_quote_time resumes at
     * 2131296334, leaving the twelve numbers from 2131296322 to 2131296333 without a name here.
     * Neighbouring fields are not guaranteed to be adjacent integers.
     */
    public static final int activity_chooser_view_content = 2131296321;
    public static final int actv_quote_time = 2131296334;
    /**
     * actv_text_quote_tip (2131296340) and actv_title (2131296341) are adjacent, yet
     * actv_quote_time sits six numbers lower at 2131296334. Even fields sharing a prefix don't
     * form a contiguous block.
     */
    public static final int actv_text_quote_tip = 2131296340;
    public static final int actv_title = 2131296341;
    public static final int add = 2131296343;
    public static final int alertTitle = 2131296347;
    /**
     * always (2131296349) and never (2131296980) are plain, distinct ints with no relation between
     * them. display_always and never_display are separate fields again, with their own values
     * 2131296585 and 2131296981.
     */
    public static final int always = 2131296349;
    public static final int async = 2131296355;
    public static final int auto = 2131296356;
    public static final int automatic = 2131296358;
    public static final int barrier = 2131296359;
    public static final int beginning = 2131296360;
    public static final int blocking = 2131296363;
    public static final int bottom = 2131296365;
    public static final int box_count = 2131296366;
    public static final int browser_actions_header_text = 2131296371;
    public static final int browser_actions_menu_item_icon = 2131296372;
    public static final int browser_actions_menu_item_text = 2131296373;
    public static final int browser_actions_menu_items = 2131296374;
    public static final int browser_actions_menu_view = 2131296375;
    /**
     * btn_minus_amount is the first blank final: it has no initializer and gets 2131296381 from
     * the static block. Its declaration holds no constant expression, so the compiler does not
     * inline it; callers load it from this class at run time. A switch can't list it as a case
     * label, so such ids are compared with if/else. Removing its assignment below, or assigning it
     * twice, is a compile error.
     */
    public static final int btn_minus_amount;
    public static final int btn_minus_market_price;
    public static final int btn_minus_min_price;
    public static final int btn_minus_price;
    /**
     * The btn_plus_ fields pair with btn_minus_ in the same name order: amount, market_price,
     * min_price, price. The static block gives minus 2131296381 to 2131296384 and plus 2131296385
     * to 2131296388, so each plus id equals its minus id plus four. That offset comes only from
     * the present assignments and is no rule to code against.
     */
    public static final int btn_plus_amount;
    public static final int btn_plus_market_price;
    public static final int btn_plus_min_price;
    public static final int btn_plus_price;
    /**
     * btn_retry receives 2131296390, leaving 2131296389 unnamed. rtv_retry (2131297173) and
     * tv_retry (2131297741) are separate fields with their own values, so code accepting any retry
     * id has to compare against each one.
     */
    public static final int btn_retry;
    /**
     * bttv_newbie has a literal, so it is an inlined constant even though it sits among
     * blank-final btn_ fields. Whether a field can be a case label depends only on where its value
     * is written, not on its name or its neighbours.
     */
    public static final int bttv_newbie = 2131296392;
    public static final int button = 2131296393;
    public static final int buttonPanel = 2131296394;
    public static final int cancel_action = 2131296397;
    public static final int cancel_button = 2131296398;
    /**
     * cb_check holds the literal 2131296401, while each cb_ field after it gets its value in the
     * static block, starting with 2131296403 for cb_current_label. A switch over these ids can
     * list cb_check as a case but none of the seven that follow.
     */
    public static final int cb_check = 2131296401;
    public static final int cb_current_label;
    public static final int cb_date_selector;
    public static final int cb_filter_item;
    public static final int cb_order_type_selector;
    public static final int cb_portfolio_market_value;
    public static final int cb_stock_selector;
    public static final int cb_title;
    public static final int ccba_webview = 2131296419;
    public static final int center = 2131296420;
    public static final int center_divider = 2131296421;
    public static final int checkbox = 2131296426;
    public static final int checked = 2131296427;
    public static final int chronometer = 2131296428;
    public static final int circle = 2131296429;
    public static final int circular = 2131296430;
    public static final int cl_amend = 2131296432;
    public static final int cl_bottom_list_dialog = 2131296435;
    public static final int cl_check_stock_price = 2131296436;
    public static final int cl_container = 2131296438;
    public static final int cl_date_filter = 2131296440;
    public static final int cl_empty_container = 2131296441;
    /**
     * cl_empty_layout, cl_expire_container and cl_failed_layout take 2131296442 to 2131296444 in
     * the static block. They sit between the literals cl_empty_container (2131296441) and
     * cl_filter (2131296446), and 2131296445 has no field. One name family can mix inlined
     * constants with blank finals read at run time.
     */
    public static final int cl_empty_layout;
    public static final int cl_expire_container;
    public static final int cl_failed_layout;
    public static final int cl_filter = 2131296446;
    public static final int cl_folded_header = 2131296447;
    public static final int cl_history_order = 2131296450;
    /**
     * cl_holding_shortcut (2131296451) falls between the literals cl_history_order (2131296450)
     * and cl_hot_rank (2131296452). Its value is read at run time, while both neighbours are
     * copied into callers at compile time.
     */
    public static final int cl_holding_shortcut;
    public static final int cl_hot_rank = 2131296452;
    public static final int cl_jockey = 2131296458;
    public static final int cl_list_item = 2131296459;
    public static final int cl_no_trade_account = 2131296468;
    public static final int cl_order_btn = 2131296469;
    public static final int cl_order_detail = 2131296470;
    public static final int cl_order_item = 2131296471;
    public static final int cl_order_process_layout;
    public static final int cl_position_bottom_item;
    public static final int cl_quote_tip = 2131296474;
    public static final int cl_search_layout;
    public static final int cl_stock_filter = 2131296481;
    public static final int cl_stock_search = 2131296483;
    public static final int cl_switch_account;
    public static final int cl_today_order_title = 2131296487;
    public static final int cl_top = 2131296488;
    public static final int cl_trade;
    public static final int cl_trade_shortcut;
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
    public static final int container = 2131296515;
    public static final int content = 2131296517;
    public static final int contentPanel = 2131296518;
    public static final int content_layout = 2131296521;
    public static final int coordinator = 2131296522;
    public static final int ct_jockey_page = 2131296527;
    public static final int ct_rn_toolbar = 2131296529;
    public static final int ctb_pdf = 2131296540;
    /**
     * ctb_trade and ctb_trade_amend are blank finals set to 2131296542 and 2131296543. vsb_trade
     * and vsb_trade_amend near the end are the literals 2131298007 and 2131298008. The pairs look
     * alike by name, but only the vsb_ pair can appear as switch case labels.
     */
    public static final int ctb_trade;
    public static final int ctb_trade_amend;
    public static final int ctl_account_content_view = 2131296546;
    public static final int ctl_account_switch_item = 2131296547;
    public static final int ctl_account_view = 2131296548;
    /**
     * The ctl_ fields alternate between the two kinds. ctl_indicator (2131296550) is blank,
     * ctl_market_stock (2131296551) a literal, and ctl_market_stock_operation (2131296552) blank.
     * ctl_portfolio_fragment and ctl_portfolio_market (2131296553, 2131296554) are literals, then
     * ctl_portfolio_market_container and ctl_portfolio_market_detail (2131296555, 2131296556) are
     * blank. 2131296549 is left unnamed.
     */
    public static final int ctl_indicator;
    public static final int ctl_market_stock = 2131296551;
    public static final int ctl_market_stock_operation;
    public static final int ctl_portfolio_fragment = 2131296553;
    public static final int ctl_portfolio_market = 2131296554;
    public static final int ctl_portfolio_market_container;
    public static final int ctl_portfolio_market_detail;
    public static final int ctl_portfolio_market_title = 2131296557;
    public static final int ctl_portfolio_preview_value_container = 2131296558;
    public static final int custom = 2131296559;
    public static final int customPanel = 2131296560;
    public static final int custom_toolbar;
    /**
     * cutoutBottom, cutoutLeft, cutoutRight and cutoutTop run from 2131296562 to 2131296565 in
     * name order, so their values carry no geometric meaning. Bottom comes first only because of
     * spelling.
     */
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
     * et_search and the four et_stock_ fields are blank finals with consecutive values 2131296603
     * to 2131296607, in name order, so et_stock_price is the last at 2131296607.
     */
    public static final int et_search;
    public static final int et_stock_amount;
    public static final int et_stock_code;
    public static final int et_stock_min_price;
    public static final int et_stock_price;
    /**
     * The ten et_verification_code_ fields are ordered by the spelled number as a word, not by its
     * value: eight, five, four, nine, one, seven, six, ten, three, two. They take 2131296610 to
     * 2131296619 in that order, so one is 2131296614 and two is 2131296619. Code that walks these
     * fields in numeric order must list them explicitly rather than add a position to a base.
     */
    public static final int et_verification_code_eight = 2131296610;
    public static final int et_verification_code_five = 2131296611;
    public static final int et_verification_code_four = 2131296612;
    public static final int et_verification_code_nine = 2131296613;
    public static final int et_verification_code_one = 2131296614;
    public static final int et_verification_code_seven = 2131296615;
    public static final int et_verification_code_six = 2131296616;
    public static final int et_verification_code_ten = 2131296617;
    public static final int et_verification_code_three = 2131296618;
    public static final int et_verification_code_two = 2131296619;
    public static final int expand_activities_button = 2131296625;
    public static final int expanded_menu = 2131296626;
    /**
     * failed_loading_empty_layout is a blank final set to 2131296628, while
     * failed_or_empty_layout_failed_reload_view just after is the literal 2131296629. The names
     * are similar, but the fields are of different kinds.
     */
    public static final int failed_loading_empty_layout;
    public static final int failed_or_empty_layout_failed_reload_view = 2131296629;
    public static final int fill = 2131296631;
    public static final int filled = 2131296634;
    public static final int fixed = 2131296637;
    public static final int fl_bottom = 2131296640;
    public static final int fl_container = 2131296641;
    public static final int fl_loading = 2131296645;
    public static final int fl_market_stock_operation = 2131296646;
    public static final int fl_mask;
    public static final int fl_order_type;
    public static final int fl_portfolio_market_separator;
    public static final int fl_portfolio_market_stock = 2131296650;
    public static final int fl_portfolio_market_title_bottom = 2131296651;
    public static final int fl_portfolio_market_title_top = 2131296652;
    /**
     * The fl_stock_ blank finals run 2131296655 (amount_bg), 2131296656 (code) and 2131296657
     * (expire_date_bg), then 2131296659 (market_price_bg), 2131296660 (min_price_bg) and
     * 2131296661 (price_bg). 2131296658 has no name. Counting list positions from amount_bg gives
     * 2131296658 for market_price_bg, one short of its real value.
     */
    public static final int fl_stock_amount_bg;
    public static final int fl_stock_code;
    public static final int fl_stock_expire_date_bg;
    public static final int fl_stock_market_price_bg;
    public static final int fl_stock_min_price_bg;
    public static final int fl_stock_price_bg;
    public static final int fl_trade_fragment;
    public static final int fl_value_layout = 2131296663;
    public static final int flelLookOverPdf = 2131296664;
    public static final int forever = 2131296670;
    public static final int frag_trade;
    public static final int ghost_view = 2131296673;
    public static final int glide_custom_view_target_tag = 2131296675;
    public static final int gone = 2131296676;
    /**
     * group_amount_info (2131296677), group_margin_acc, group_market_price and group_price
     * (2131296680 to 2131296682) and group_stop_loss (2131296685) are blank finals. group_divider
     * between them is the literal 2131296679. 2131296678, 2131296683 and 2131296684 are unnamed
     * here.
     */
    public static final int group_amount_info;
    public static final int group_divider = 2131296679;
    public static final int group_margin_acc;
    public static final int group_market_price;
    public static final int group_price;
    public static final int group_stop_loss;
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
    public static final int iv_bg_portfolio = 2131296739;
    /**
     * iv_clear and iv_close are blank finals with adjacent values 2131296744 and 2131296745. Names
     * a few letters apart point at ints one apart, so a slip between them compiles and quietly
     * selects the neighbour.
     */
    public static final int iv_clear;
    public static final int iv_close;
    public static final int iv_cost_trend = 2131296746;
    public static final int iv_disclosure = 2131296749;
    public static final int iv_error = 2131296750;
    public static final int iv_expire_date_calendar;
    public static final int iv_guide = 2131296753;
    public static final int iv_guide_bg = 2131296754;
    public static final int iv_icon;
    public static final int iv_market_label;
    public static final int iv_minimum_diff_help;
    public static final int iv_open_setting = 2131296776;
    public static final int iv_order_type_arrow;
    public static final int iv_point = 2131296780;
    public static final int iv_portfolio_function_icon;
    public static final int iv_portfolio_market;
    public static final int iv_question = 2131296785;
    public static final int iv_right_arrow = 2131296790;
    public static final int iv_share_icon = 2131296794;
    public static final int iv_stock_tag = 2131296796;
    public static final int iv_success = 2131296797;
    public static final int iv_trade_logo = 2131296803;
    public static final int iv_yan;
    public static final int keyboard_view = 2131296812;
    public static final int labeled = 2131296813;
    public static final int large = 2131296814;
    public static final int largeLabel = 2131296815;
    public static final int layout_delay_top_tip;
    /**
     * left (2131296820), leftBottom and leftTop (2131296821, 2131296822) lie far from right,
     * rightBottom and rightTop (2131297119 to 2131297121). Each right-side id is now its left
     * counterpart plus 299, but that comes only from the present values and is not declared
     * anywhere.
     */
    public static final int left = 2131296820;
    public static final int leftBottom = 2131296821;
    public static final int leftTop = 2131296822;
    public static final int left_count_group = 2131296824;
    public static final int letter = 2131296826;
    public static final int line1 = 2131296831;
    public static final int line3 = 2131296832;
    public static final int listMode = 2131296835;
    public static final int list_item = 2131296836;
    public static final int ll_bottom_delay_tip = 2131296843;
    /**
     * ll_buy_and_sell (2131296856) and ll_cancel_order (2131296858) are blank finals on either
     * side of the literal ll_buy_power (2131296857).
     */
    public static final int ll_buy_and_sell;
    public static final int ll_buy_power = 2131296857;
    public static final int ll_cancel_order;
    public static final int ll_container = 2131296864;
    public static final int ll_container_jockey = 2131296865;
    public static final int ll_dialog = 2131296870;
    public static final int ll_dialog_container = 2131296871;
    public static final int ll_loading_container;
    public static final int ll_no_login = 2131296902;
    public static final int ll_order_change;
    public static final int ll_order_detail = 2131296905;
    public static final int ll_pdf = 2131296906;
    public static final int ll_popup = 2131296908;
    public static final int ll_quote;
    public static final int ll_react_container = 2131296915;
    public static final int ll_spread_header = 2131296919;
    public static final int ll_switch_account;
    public static final int ll_t_and_c_layout = 2131296922;
    public static final int ll_top_searches = 2131296927;
    public static final int ll_trade_empty = 2131296928;
    public static final int ll_trade_failed = 2131296929;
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
    public static final int numberPassword = 2131296992;
    /**
     * off (2131296993) and on (2131296994) are ids, not booleans. Compare them by equality, since
     * on being off plus one follows only from the present values.
     */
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
    public static final int portfolio_quote_tip;
    public static final int progress_bar = 2131297022;
    public static final int progress_circular = 2131297023;
    public static final int progress_horizontal = 2131297024;
    public static final int radio = 2131297028;
    public static final int rb_add = 2131297043;
    /**
     * rb_keyboard_letter, rb_keyboard_number and rb_keyboard_symbol take 2131297056 to 2131297058.
     * rg_keyboard_type_switch is 2131297111, and keyboard_view and sk_keyboard are 2131296812 and
     * 2131297277. Sharing the word keyboard gives no numeric grouping.
     */
    public static final int rb_keyboard_letter = 2131297056;
    public static final int rb_keyboard_number = 2131297057;
    public static final int rb_keyboard_symbol = 2131297058;
    /**
     * Blank final set to 2131297078. It precedes rb_nearly_7_day (2131297079) because the string
     * 30 sorts before 7, so ordering these two by value puts the 30 day field first.
     */
    public static final int rb_nearly_30_day;
    public static final int rb_nearly_7_day;
    public static final int rcl_alert_bg = 2131297087;
    public static final int rcl_dialog_bg = 2131297088;
    /**
     * rcl_order_confirm_container, rcl_order_loading_container and rcl_order_success_container are
     * blank finals set to 2131297089, 2131297090 and 2131297091. rcl_position_stock_and_order
     * follows as the literal 2131297092.
     */
    public static final int rcl_order_confirm_container;
    public static final int rcl_order_loading_container;
    public static final int rcl_order_success_container;
    public static final int rcl_position_stock_and_order = 2131297092;
    public static final int rcv_share_items = 2131297095;
    public static final int react_root_view = 2131297096;
    public static final int rect = 2131297097;
    public static final int rectangle = 2131297098;
    public static final int recycler_view = 2131297100;
    /**
     * rg_date is assigned 2131297109 in the static block. The two rb_nearly_ fields sit lower at
     * 2131297078 and 2131297079, and rg_keyboard_type_switch is the literal 2131297111.
     */
    public static final int rg_date;
    public static final int rg_keyboard_type_switch = 2131297111;
    public static final int right = 2131297119;
    public static final int rightBottom = 2131297120;
    public static final int rightTop = 2131297121;
    public static final int right_icon = 2131297124;
    public static final int right_side = 2131297126;
    public static final int rl_donePanel = 2131297136;
    public static final int rl_fee_container;
    public static final int rl_header_container = 2131297142;
    public static final int rl_title = 2131297159;
    public static final int rl_top_popup = 2131297162;
    public static final int rll_container = 2131297164;
    public static final int rll_selection_container = 2131297165;
    public static final int rll_top_area = 2131297166;
    public static final int rlv_order_list;
    public static final int rn_progress_bar = 2131297170;
    public static final int rtv_confirm = 2131297171;
    public static final int rtv_left = 2131297172;
    public static final int rtv_retry;
    public static final int rtv_right = 2131297174;
    public static final int rv_account_content = 2131297175;
    /**
     * Most rv_ fields from here on are blank finals read at run time. The literals among them are
     * rv_handicap, rv_index_group, rv_list, rv_plate_before_later, rv_selection_list and
     * rv_top_searches, and only those can be switch case labels.
     */
    public static final int rv_content;
    public static final int rv_fee_list;
    public static final int rv_filter_type;
    public static final int rv_function_content;
    public static final int rv_handicap = 2131297187;
    public static final int rv_home_today_order_list;
    public static final int rv_index_group = 2131297191;
    public static final int rv_info_list;
    public static final int rv_list = 2131297196;
    public static final int rv_order_amend;
    public static final int rv_order_detail;
    public static final int rv_order_filter;
    public static final int rv_place_order;
    public static final int rv_plate_before_later = 2131297204;
    public static final int rv_portfolio_main;
    public static final int rv_portfolio_market_detail;
    public static final int rv_quote_detail;
    public static final int rv_selection_list = 2131297209;
    public static final int rv_stock_filter;
    public static final int rv_stock_list;
    public static final int rv_top_searches = 2131297221;
    public static final int same_divide = 2131297226;
    public static final int same_width = 2131297227;
    public static final int save_image_matrix = 2131297229;
    public static final int save_non_transition_alpha = 2131297230;
    public static final int save_scale_type = 2131297231;
    public static final int scll_portfolio_preview_purchase;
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
    public static final int sk_keyboard = 2131297277;
    public static final int small = 2131297278;
    public static final int smallLabel = 2131297279;
    public static final int snackbar_action = 2131297281;
    public static final int snackbar_text = 2131297282;
    public static final int solidLine = 2131297285;
    public static final int space = 2131297286;
    public static final int spacer = 2131297287;
    public static final int spinner = 2131297288;
    public static final int split_action_bar = 2131297289;
    public static final int spread = 2131297290;
    public static final int spread_inside = 2131297291;
    public static final int square = 2131297292;
    public static final int src_atop = 2131297293;
    public static final int src_in = 2131297294;
    public static final int src_over = 2131297295;
    /**
     * srf_refresh (2131297296), srl_layout (2131297298), srl_refresh (2131297299) and
     * srl_refresh_order (2131297301) are four blank finals whose names differ by one letter or a
     * suffix. 2131297297 and 2131297300 are unnamed between them.
     */
    public static final int srf_refresh;
    public static final int srl_layout;
    public static final int srl_refresh;
    public static final int srl_refresh_order;
    public static final int standard = 2131297305;
    public static final int start = 2131297306;
    public static final int statusBar = 2131297307;
    public static final int status_bar_dark_mode = 2131297308;
    public static final int status_bar_latest_event_content = 2131297309;
    public static final int stg_time_quotes;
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
    public static final int title_barrier = 2131297365;
    public static final int title_template = 2131297368;
    /**
     * tl_indicator (2131297369) and ctl_indicator (2131296550) are separate blank finals. The
     * extra c in the name selects a different value.
     */
    public static final int tl_indicator;
    public static final int tl_tag;
    public static final int top = 2131297379;
    public static final int topPanel = 2131297380;
    public static final int touch_outside = 2131297383;
    public static final int transition_current_scene = 2131297385;
    public static final int transition_layout_save = 2131297386;
    public static final int transition_position = 2131297387;
    public static final int transition_scene_layoutid_cache = 2131297388;
    public static final int transition_transform = 2131297389;
    public static final int tv_account_detail = 2131297393;
    public static final int tv_account_number = 2131297394;
    public static final int tv_account_number_label = 2131297395;
    /**
     * tv_account_number_value is the blank final 2131297396, right after the literals
     * tv_account_number (2131297394) and tv_account_number_label (2131297395).
     */
    public static final int tv_account_number_value;
    public static final int tv_account_type_name = 2131297399;
    public static final int tv_action = 2131297400;
    public static final int tv_agree = 2131297403;
    public static final int tv_amount;
    public static final int tv_amount_label = 2131297408;
    public static final int tv_amount_title = 2131297409;
    public static final int tv_back_et_net;
    public static final int tv_btn = 2131297421;
    /**
     * tv_buy_count, tv_buy_handicap and tv_buy_percent take 2131297428 to 2131297430, and the
     * tv_sell_ fields take 2131297756 to 2131297758 in the same order. Each sell id is now its buy
     * id plus 328, a result of the present numbering rather than a declared rule.
     */
    public static final int tv_buy_count = 2131297428;
    public static final int tv_buy_handicap = 2131297429;
    public static final int tv_buy_percent = 2131297430;
    public static final int tv_cancel;
    public static final int tv_cancel_btn = 2131297434;
    public static final int tv_cancel_order;
    public static final int tv_change_rate = 2131297443;
    public static final int tv_change_ratio = 2131297444;
    public static final int tv_change_value = 2131297447;
    public static final int tv_check_all_portfolio;
    public static final int tv_check_stock_price = 2131297449;
    public static final int tv_complete = 2131297467;
    public static final int tv_confirm = 2131297468;
    public static final int tv_confirm_btn;
    public static final int tv_content = 2131297470;
    public static final int tv_currency;
    public static final int tv_custom_toolbar_simple_title = 2131297475;
    public static final int tv_delay_bottom_tip = 2131297479;
    public static final int tv_delay_tip = 2131297480;
    public static final int tv_desc;
    public static final int tv_dialog_btn = 2131297485;
    public static final int tv_dialog_content = 2131297486;
    public static final int tv_dialog_description = 2131297487;
    public static final int tv_dialog_detail = 2131297488;
    public static final int tv_dialog_first_btn = 2131297489;
    public static final int tv_dialog_left_btn = 2131297490;
    public static final int tv_dialog_right_btn = 2131297491;
    public static final int tv_dialog_second_btn = 2131297492;
    public static final int tv_dialog_subtitle;
    public static final int tv_dialog_three_btn = 2131297494;
    public static final int tv_dialog_title = 2131297495;
    public static final int tv_disagree = 2131297496;
    public static final int tv_disclaimer_tip = 2131297498;
    public static final int tv_done = 2131297502;
    public static final int tv_error = 2131297508;
    public static final int tv_execution_amount_or_order_minute_time = 2131297509;
    public static final int tv_execution_price_or_order_day_time = 2131297510;
    public static final int tv_expire_date;
    public static final int tv_expire_date_label = 2131297513;
    public static final int tv_fail = 2131297515;
    public static final int tv_fee_hint = 2131297517;
    public static final int tv_fee_label;
    public static final int tv_fee_value;
    public static final int tv_filter_title;
    public static final int tv_folded_stock_desc = 2131297526;
    public static final int tv_folded_stock_name = 2131297527;
    public static final int tv_go_login = 2131297530;
    public static final int tv_hint;
    public static final int tv_hint_detail = 2131297539;
    public static final int tv_history_order;
    public static final int tv_info_label;
    public static final int tv_info_value;
    public static final int tv_key = 2131297576;
    public static final int tv_label = 2131297577;
    public static final int tv_left_btn = 2131297584;
    public static final int tv_link_label;
    public static final int tv_loading_tips;
    public static final int tv_login_by_password = 2131297593;
    public static final int tv_market_order_tip;
    public static final int tv_market_price_label = 2131297608;
    public static final int tv_market_value;
    public static final int tv_market_value_title = 2131297612;
    public static final int tv_maximum_cash_purchasing_power;
    public static final int tv_maximum_hand;
    public static final int tv_maximum_purchasing_power;
    public static final int tv_min_price_label = 2131297621;
    public static final int tv_minimum_diff;
    public static final int tv_minimum_sell_price = 2131297623;
    public static final int tv_msg = 2131297629;
    public static final int tv_no_more = 2131297639;
    public static final int tv_number = 2131297641;
    public static final int tv_open_trade_account;
    public static final int tv_open_trade_account_tip = 2131297646;
    /**
     * tv_operator, tv_operator_buy, tv_operator_disable and tv_operator_sell are blank finals with
     * consecutive values 2131297647 to 2131297650, in name order. That puts disable between buy
     * and sell.
     */
    public static final int tv_operator;
    public static final int tv_operator_buy;
    public static final int tv_operator_disable;
    public static final int tv_operator_sell;
    public static final int tv_option = 2131297651;
    public static final int tv_order_amount = 2131297652;
    public static final int tv_order_buy_or_sell = 2131297654;
    public static final int tv_order_change;
    public static final int tv_order_currency = 2131297656;
    public static final int tv_order_date;
    public static final int tv_order_detail = 2131297658;
    public static final int tv_order_detail_item_name;
    public static final int tv_order_detail_item_value;
    public static final int tv_order_foot_view_notice;
    public static final int tv_order_num;
    public static final int tv_order_number_label = 2131297663;
    public static final int tv_order_number_value;
    public static final int tv_order_price = 2131297665;
    public static final int tv_order_price_and_amount = 2131297666;
    public static final int tv_order_status;
    public static final int tv_order_time = 2131297668;
    public static final int tv_order_title;
    public static final int tv_order_total_value;
    /**
     * tv_order_type (2131297671) and tv_order_type_no_arrow (2131297672) are adjacent blank
     * finals. fl_order_type (2131296648), iv_order_type_arrow (2131296777) and
     * cb_order_type_selector (2131296410) share the words but are separate ids far apart.
     */
    public static final int tv_order_type;
    public static final int tv_order_type_no_arrow;
    public static final int tv_password_free_confirm = 2131297682;
    public static final int tv_password_free_hint = 2131297683;
    public static final int tv_password_free_text = 2131297684;
    public static final int tv_password_free_text2 = 2131297685;
    public static final int tv_password_free_time = 2131297686;
    public static final int tv_place_order_hint;
    public static final int tv_popup = 2131297691;
    public static final int tv_portfolio_function_name;
    public static final int tv_portfolio_market;
    /**
     * The tv_portfolio_market_item_ fields mix the two kinds. number, price and stock_code
     * (2131297694 to 2131297696) are blank, stock_container (2131297697) is a literal, then
     * stock_name and value (2131297698, 2131297699) are blank. A switch may name stock_container
     * as a case, but the other five must be compared with if/else.
     */
    public static final int tv_portfolio_market_item_number;
    public static final int tv_portfolio_market_item_price;
    public static final int tv_portfolio_market_item_stock_code;
    public static final int tv_portfolio_market_item_stock_container = 2131297697;
    public static final int tv_portfolio_market_item_stock_name;
    public static final int tv_portfolio_market_item_value;
    /**
     * The title_ literals 2131297700 to 2131297703 follow the item_ fields, but no fixed step
     * pairs them. item_number 2131297694 to title_number 2131297700 is 6, and item_price to
     * title_price is also 6, yet item_value 2131297699 to title_value 2131297703 is 4.
     */
    public static final int tv_portfolio_market_title_number = 2131297700;
    public static final int tv_portfolio_market_title_price = 2131297701;
    public static final int tv_portfolio_market_title_stock = 2131297702;
    public static final int tv_portfolio_market_title_value = 2131297703;
    /**
     * In the tv_portfolio_preview_ run, the margin, purchase and settle _text fields are literals
     * (2131297707, 2131297710, 2131297713), each just after its value fields. cny_value is the
     * literal 2131297704, while the other value fields and total_text (2131297714) are blank
     * finals filled in the static block.
     */
    public static final int tv_portfolio_preview_cny_value = 2131297704;
    public static final int tv_portfolio_preview_hk_value;
    public static final int tv_portfolio_preview_margin_hkd_value;
    public static final int tv_portfolio_preview_margin_text = 2131297707;
    public static final int tv_portfolio_preview_purchase_cny_value;
    public static final int tv_portfolio_preview_purchase_hkd_value;
    public static final int tv_portfolio_preview_purchase_text = 2131297710;
    public static final int tv_portfolio_preview_settle_cny_value;
    public static final int tv_portfolio_preview_settle_hkd_value;
    public static final int tv_portfolio_preview_settle_text = 2131297713;
    public static final int tv_portfolio_preview_total_text;
    public static final int tv_portfolio_stock_gain;
    public static final int tv_press = 2131297718;
    public static final int tv_price_label;
    public static final int tv_reset_btn;
    public static final int tv_retry = 2131297741;
    public static final int tv_right_btn = 2131297743;
    public static final int tv_second_forget_password = 2131297750;
    public static final int tv_sell_count = 2131297756;
    public static final int tv_sell_handicap = 2131297757;
    public static final int tv_sell_percent = 2131297758;
    public static final int tv_share_name = 2131297761;
    public static final int tv_share_title = 2131297762;
    public static final int tv_simple_empty = 2131297767;
    public static final int tv_slo_hint;
    public static final int tv_source = 2131297775;
    public static final int tv_spread_change_stock = 2131297776;
    public static final int tv_state = 2131297777;
    public static final int tv_stock = 2131297778;
    public static final int tv_stock_code;
    public static final int tv_stock_desc = 2131297784;
    public static final int tv_stock_mark;
    public static final int tv_stock_name;
    public static final int tv_stock_price;
    public static final int tv_stock_quotes;
    public static final int tv_stock_ratio = 2131297789;
    public static final int tv_stock_value = 2131297792;
    public static final int tv_stop_loss_price = 2131297793;
    public static final int tv_stop_loss_setting = 2131297794;
    public static final int tv_submit = 2131297795;
    public static final int tv_success_confirm;
    public static final int tv_success_text;
    public static final int tv_text = 2131297827;
    public static final int tv_text_failed = 2131297828;
    public static final int tv_text_left_count = 2131297829;
    public static final int tv_time;
    public static final int tv_tip;
    public static final int tv_tips = 2131297836;
    /**
     * tv_title (2131297839) is a different id from title (2131297363), actv_title (2131296341),
     * cb_title (2131296417) and tv_dialog_title (2131297495). All five names contain title, so
     * lookups must use the exact field.
     */
    public static final int tv_title;
    public static final int tv_today_order = 2131297845;
    public static final int tv_top_searches = 2131297848;
    public static final int tv_transaction_amount = 2131297855;
    public static final int tv_transaction_name = 2131297856;
    public static final int tv_transaction_price = 2131297857;
    public static final int tv_type_label = 2131297859;
    public static final int tv_value;
    public static final int tv_value_hint;
    public static final int tv_value_left_count = 2131297867;
    public static final int tv_value_type;
    public static final int tv_volunit;
    public static final int tw_date = 2131297873;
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
    public static final int v_bottom_line = 2131297905;
    public static final int v_common_line = 2131297912;
    /**
     * v_divider_line (2131297917) is blank, while v_divider_title_bottom_line and
     * v_divider_title_top_line (2131297920, 2131297921) are literals. v_first_line, v_second_line
     * and v_top_line below are blank too, at 2131297923, 2131297949 and 2131297959.
     */
    public static final int v_divider_line;
    public static final int v_divider_title_bottom_line = 2131297920;
    public static final int v_divider_title_top_line = 2131297921;
    public static final int v_first_line;
    public static final int v_hazy = 2131297925;
    public static final int v_horizontal_divider_line = 2131297927;
    public static final int v_key = 2131297936;
    public static final int v_line = 2131297937;
    public static final int v_password_free_icon = 2131297945;
    public static final int v_popup_top_divider = 2131297946;
    public static final int v_second_line;
    public static final int v_top_line;
    public static final int v_vertical_divider_line = 2131297961;
    public static final int vdw_date = 2131297965;
    public static final int vf_dialog_container;
    public static final int view_bg = 2131297967;
    public static final int view_divider = 2131297969;
    /**
     * view_line (2131297971) is a blank final distinct from v_line (2131297937) and v_common_line
     * (2131297912).
     */
    public static final int view_line;
    public static final int view_offset_helper = 2131297972;
    public static final int view_pager = 2131297973;
    /**
     * view_verification_divider_ repeats the spelled-number order of et_verification_code_ over
     * 2131297974 to 2131297983, so one is 2131297978 and two is 2131297983. Both runs are
     * contiguous and in the same order, so each divider id is now the same word's code id plus
     * 1364. For one: 2131296614 + 1364 = 2131297978.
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
    public static final int vp_content;
    public static final int vp_holding_and_order;
    public static final int vp_trade;
    public static final int vpf_photo_preview = 2131298001;
    /**
     * vsb_trade (2131298007) is an inlined literal, whereas vp_trade (2131297997), frag_trade
     * (2131296671), fl_trade_fragment (2131296662) and cl_trade (2131296489) are blank finals. Of
     * these trade-named ids, only vsb_trade can be a case label.
     */
    public static final int vsb_trade = 2131298007;
    public static final int vsb_trade_amend = 2131298008;
    public static final int webview_container = 2131298010;
    public static final int webview_progress_bar = 2131298011;
    public static final int withText = 2131298013;
    public static final int wrap = 2131298014;
    /**
     * wrap_content, at 2131298015, is the last field declared. vp_trade, the largest value set in
     * the static block at 2131297997, is still below it.
     */
    public static final int wrap_content = 2131298015;

    static {
        // 2131296381 falls in the gap between browser_actions_menu_view (2131296375) and the
        // literal bttv_newbie (2131296392). Values set here interleave with the literals above
        // rather than forming a separate range.
        btn_minus_amount = 2131296381;
        btn_minus_market_price = 2131296382;
        btn_minus_min_price = 2131296383;
        btn_minus_price = 2131296384;
        btn_plus_amount = 2131296385;
        btn_plus_market_price = 2131296386;
        btn_plus_min_price = 2131296387;
        btn_plus_price = 2131296388;
        btn_retry = 2131296390;
        cb_current_label = 2131296403;
        cb_date_selector = 2131296404;
        cb_filter_item = 2131296406;
        cb_order_type_selector = 2131296410;
        cb_portfolio_market_value = 2131296411;
        cb_stock_selector = 2131296415;
        cb_title = 2131296417;
        cl_empty_layout = 2131296442;
        cl_expire_container = 2131296443;
        cl_failed_layout = 2131296444;
        cl_holding_shortcut = 2131296451;
        cl_order_process_layout = 2131296472;
        cl_position_bottom_item = 2131296473;
        cl_search_layout = 2131296477;
        cl_switch_account = 2131296485;
        cl_trade = 2131296489;
        cl_trade_shortcut = 2131296490;
        // From ctb_trade down to custom_toolbar, the assigned values (2131296542 to 2131296561)
        // fill spaces the literal fields leave. For example, ctl_indicator's 2131296550 sits
        // between ctl_account_view's 2131296548 and ctl_market_stock's 2131296551.
        ctb_trade = 2131296542;
        ctb_trade_amend = 2131296543;
        ctl_indicator = 2131296550;
        ctl_market_stock_operation = 2131296552;
        ctl_portfolio_market_container = 2131296555;
        ctl_portfolio_market_detail = 2131296556;
        custom_toolbar = 2131296561;
        et_search = 2131296603;
        et_stock_amount = 2131296604;
        et_stock_code = 2131296605;
        et_stock_min_price = 2131296606;
        et_stock_price = 2131296607;
        failed_loading_empty_layout = 2131296628;
        fl_mask = 2131296647;
        fl_order_type = 2131296648;
        fl_portfolio_market_separator = 2131296649;
        fl_stock_amount_bg = 2131296655;
        fl_stock_code = 2131296656;
        fl_stock_expire_date_bg = 2131296657;
        fl_stock_market_price_bg = 2131296659;
        fl_stock_min_price_bg = 2131296660;
        fl_stock_price_bg = 2131296661;
        fl_trade_fragment = 2131296662;
        // frag_trade takes 2131296671, between the literals forever (2131296670) and ghost_view
        // (2131296673).
        frag_trade = 2131296671;
        group_amount_info = 2131296677;
        group_margin_acc = 2131296680;
        group_market_price = 2131296681;
        group_price = 2131296682;
        group_stop_loss = 2131296685;
        iv_clear = 2131296744;
        iv_close = 2131296745;
        iv_expire_date_calendar = 2131296751;
        iv_icon = 2131296762;
        iv_market_label = 2131296770;
        iv_minimum_diff_help = 2131296771;
        iv_order_type_arrow = 2131296777;
        iv_portfolio_function_icon = 2131296781;
        iv_portfolio_market = 2131296782;
        iv_yan = 2131296810;
        layout_delay_top_tip = 2131296819;
        ll_buy_and_sell = 2131296856;
        ll_cancel_order = 2131296858;
        ll_loading_container = 2131296896;
        ll_order_change = 2131296904;
        ll_quote = 2131296913;
        ll_switch_account = 2131296921;
        portfolio_quote_tip = 2131297016;
        rb_nearly_30_day = 2131297078;
        rb_nearly_7_day = 2131297079;
        rcl_order_confirm_container = 2131297089;
        rcl_order_loading_container = 2131297090;
        rcl_order_success_container = 2131297091;
        rg_date = 2131297109;
        rl_fee_container = 2131297138;
        rlv_order_list = 2131297168;
        rtv_retry = 2131297173;
        rv_content = 2131297178;
        rv_fee_list = 2131297183;
        rv_filter_type = 2131297184;
        rv_function_content = 2131297185;
        rv_home_today_order_list = 2131297189;
        rv_info_list = 2131297192;
        rv_order_amend = 2131297200;
        rv_order_detail = 2131297201;
        rv_order_filter = 2131297202;
        rv_place_order = 2131297203;
        rv_portfolio_main = 2131297206;
        rv_portfolio_market_detail = 2131297207;
        rv_quote_detail = 2131297208;
        rv_stock_filter = 2131297216;
        rv_stock_list = 2131297219;
        scll_portfolio_preview_purchase = 2131297233;
        srf_refresh = 2131297296;
        srl_layout = 2131297298;
        srl_refresh = 2131297299;
        srl_refresh_order = 2131297301;
        stg_time_quotes = 2131297314;
        tl_indicator = 2131297369;
        tl_tag = 2131297373;
        // Assignments jump here from tl_tag at 2131297373 to tv_account_number_value at
        // 2131297396. The literals from top through tv_account_type_name, such as
        // tv_account_detail at 2131297393, lie in between.
        tv_account_number_value = 2131297396;
        tv_amount = 2131297407;
        tv_back_et_net = 2131297412;
        tv_cancel = 2131297433;
        tv_cancel_order = 2131297435;
        tv_check_all_portfolio = 2131297448;
        tv_confirm_btn = 2131297469;
        tv_currency = 2131297472;
        tv_desc = 2131297482;
        tv_dialog_subtitle = 2131297493;
        tv_expire_date = 2131297512;
        tv_fee_label = 2131297518;
        tv_fee_value = 2131297519;
        tv_filter_title = 2131297520;
        tv_hint = 2131297538;
        tv_history_order = 2131297541;
        tv_info_label = 2131297569;
        tv_info_value = 2131297570;
        tv_link_label = 2131297587;
        tv_loading_tips = 2131297589;
        tv_market_order_tip = 2131297607;
        tv_market_value = 2131297611;
        tv_maximum_cash_purchasing_power = 2131297615;
        tv_maximum_hand = 2131297616;
        tv_maximum_purchasing_power = 2131297617;
        tv_minimum_diff = 2131297622;
        tv_open_trade_account = 2131297645;
        tv_operator = 2131297647;
        tv_operator_buy = 2131297648;
        tv_operator_disable = 2131297649;
        tv_operator_sell = 2131297650;
        tv_order_change = 2131297655;
        tv_order_date = 2131297657;
        tv_order_detail_item_name = 2131297659;
        tv_order_detail_item_value = 2131297660;
        tv_order_foot_view_notice = 2131297661;
        tv_order_num = 2131297662;
        tv_order_number_value = 2131297664;
        tv_order_status = 2131297667;
        tv_order_title = 2131297669;
        tv_order_total_value = 2131297670;
        tv_order_type = 2131297671;
        tv_order_type_no_arrow = 2131297672;
        tv_place_order_hint = 2131297690;
        tv_portfolio_function_name = 2131297692;
        tv_portfolio_market = 2131297693;
        tv_portfolio_market_item_number = 2131297694;
        tv_portfolio_market_item_price = 2131297695;
        tv_portfolio_market_item_stock_code = 2131297696;
        tv_portfolio_market_item_stock_name = 2131297698;
        tv_portfolio_market_item_value = 2131297699;
        // tv_portfolio_preview_hk_value (2131297705) and tv_portfolio_preview_margin_hkd_value
        // (2131297706) are consecutive here. In the declarations above, the literal
        // tv_portfolio_preview_cny_value (2131297704) comes just before them, so the preview
        // values are written in two places in this file.
        tv_portfolio_preview_hk_value = 2131297705;
        tv_portfolio_preview_margin_hkd_value = 2131297706;
        tv_portfolio_preview_purchase_cny_value = 2131297708;
        tv_portfolio_preview_purchase_hkd_value = 2131297709;
        tv_portfolio_preview_settle_cny_value = 2131297711;
        tv_portfolio_preview_settle_hkd_value = 2131297712;
        tv_portfolio_preview_total_text = 2131297714;
        tv_portfolio_stock_gain = 2131297715;
        tv_price_label = 2131297722;
        tv_reset_btn = 2131297738;
        tv_slo_hint = 2131297768;
        tv_stock_code = 2131297782;
        tv_stock_mark = 2131297785;
        tv_stock_name = 2131297786;
        tv_stock_price = 2131297787;
        tv_stock_quotes = 2131297788;
        tv_success_confirm = 2131297797;
        tv_success_text = 2131297798;
        tv_time = 2131297832;
        tv_tip = 2131297835;
        tv_title = 2131297839;
        tv_value = 2131297865;
        tv_value_hint = 2131297866;
        tv_value_type = 2131297868;
        tv_volunit = 2131297870;
        v_divider_line = 2131297917;
        v_first_line = 2131297923;
        v_second_line = 2131297949;
        v_top_line = 2131297959;
        vf_dialog_container = 2131297966;
        view_line = 2131297971;
        vp_content = 2131297988;
        vp_holding_and_order = 2131297990;
        // vp_trade is the last assignment. Once this block ends, class initialization is complete
        // and each blank final declared above holds its value.
        vp_trade = 2131297997;
    }
}

/*
 * Maps each string key name to a fixed int ID that Android resource lookups take, such as
 * Context.getString(id) or Resources.getText(id). Every field is public static final int, but
 * there are two kinds. Most carry their value in the declaration, which makes them compile-time
 * constants. The rest are declared blank and get their value in the static block at the end. All
 * values share the high bytes 0x7f0e and rise steadily down the file, so the low 16 bits act as an
 * ordered entry index.
 */
package com.symetor.asia.middleware;

/**
 * Holds only static fields, so code reads members as R$string.name and has no need for an
 * instance. Each value must equal the ID that the packaged resource table gives the same name. If
 * a number here drifts from that table, getString either returns the text of a different entry or
 * throws Resources.NotFoundException, and nothing at compile time catches it.
 */
public final class R$string {

    /**
     * The abc_ group takes entries 0x0000 through 0x001a, one per field in declaration order, so
     * abc_toolbar_collapse_description at 0x7f0e001a is entry 26. Under Android's resource ID
     * layout the top byte 0x7f selects the package and the next byte 0x0e the string type, which
     * is why every value in this class starts with 0x7f0e.
     */
    public static final int abc_action_bar_home_description = 0x7f0e0000;

    public static final int abc_action_bar_up_description = 0x7f0e0001;

    public static final int abc_action_menu_overflow_description = 0x7f0e0002;

    public static final int abc_action_mode_done = 0x7f0e0003;

    public static final int abc_activity_chooser_view_see_all = 0x7f0e0004;

    public static final int abc_activitychooserview_choose_application = 0x7f0e0005;

    public static final int abc_capital_off = 0x7f0e0006;

    public static final int abc_capital_on = 0x7f0e0007;

    public static final int abc_menu_alt_shortcut_label = 0x7f0e0008;

    public static final int abc_menu_ctrl_shortcut_label = 0x7f0e0009;

    public static final int abc_menu_delete_shortcut_label = 0x7f0e000a;

    public static final int abc_menu_enter_shortcut_label = 0x7f0e000b;

    public static final int abc_menu_function_shortcut_label = 0x7f0e000c;

    public static final int abc_menu_meta_shortcut_label = 0x7f0e000d;

    public static final int abc_menu_shift_shortcut_label = 0x7f0e000e;

    public static final int abc_menu_space_shortcut_label = 0x7f0e000f;

    public static final int abc_menu_sym_shortcut_label = 0x7f0e0010;

    public static final int abc_prepend_shortcut_label = 0x7f0e0011;

    public static final int abc_search_hint = 0x7f0e0012;

    public static final int abc_searchview_description_clear = 0x7f0e0013;

    public static final int abc_searchview_description_query = 0x7f0e0014;

    public static final int abc_searchview_description_search = 0x7f0e0015;

    public static final int abc_searchview_description_submit = 0x7f0e0016;

    public static final int abc_searchview_description_voice = 0x7f0e0017;

    public static final int abc_shareactionprovider_share_with = 0x7f0e0018;

    public static final int abc_shareactionprovider_share_with_application = 0x7f0e0019;

    public static final int abc_toolbar_collapse_description = 0x7f0e001a;

    /**
     * The count jumps here from 0x001a to 0x003b, so IDs are not contiguous across the class. Code
     * must never derive one ID by adding an offset to another; it should only read the named
     * field.
     */
    public static final int app_name = 0x7f0e003b;

    public static final int appbar_scrolling_view_behavior = 0x7f0e003c;

    /**
     * These base_ fields are plain constants, so javac copies values like 0x7f0e003d into every
     * class that reads them. After a value changes, each class that uses it must be recompiled, or
     * it keeps the old number.
     */
    public static final int base_ccba_theme_tag = 0x7f0e003d;

    /**
     * The four base_dev_switch_ fields take consecutive entries 0x003e to 0x0041. They are
     * followed by base_dev_tab_switch at 0x0042 and base_dev_text_certificate_switch at 0x0043.
     */
    public static final int base_dev_switch_handle_session = 0x7f0e003e;

    public static final int base_dev_switch_market_poll = 0x7f0e003f;

    public static final int base_dev_switch_react_native_hot_update = 0x7f0e0040;

    public static final int base_dev_switch_report_error = 0x7f0e0041;

    public static final int base_dev_tab_switch = 0x7f0e0042;

    public static final int base_dev_text_certificate_switch = 0x7f0e0043;

    /**
     * The biometric_error_ fields run from 0x0044 to 0x0048. Because they are compile-time
     * constants they can serve as case labels in a switch over an int message ID, which the blank
     * finals further down cannot.
     */
    public static final int biometric_error_enrolled_fingerprints_change = 0x7f0e0044;

    public static final int biometric_error_fingerprints_not_enrolled = 0x7f0e0045;

    public static final int biometric_error_lock_screen_not_been_set = 0x7f0e0046;

    public static final int biometric_error_no_hardware_detected = 0x7f0e0047;

    public static final int biometric_error_version_not_supported = 0x7f0e0048;

    public static final int bottom_sheet_behavior = 0x7f0e0049;

    /**
     * The character_counter_ entries sit at 0x0054 and 0x0055, eleven past bottom_sheet_behavior
     * at 0x0049. This is another gap showing that neighbouring names need not hold neighbouring
     * IDs.
     */
    public static final int character_counter_content_description = 0x7f0e0054;

    public static final int character_counter_pattern = 0x7f0e0055;

    /**
     * The com_facebook_ group spans 0x0058 to 0x006f, with one step skipped between
     * com_facebook_loginview_logged_in_using_facebook at 0x0066 and com_facebook_send_button_text
     * at 0x0068. A loop that walks this range by incrementing an ID would reach 0x0067, which no
     * field in this class names.
     */
    public static final int com_facebook_device_auth_instructions = 0x7f0e0058;

    public static final int com_facebook_image_download_unknown_error = 0x7f0e0059;

    public static final int com_facebook_internet_permission_error_message = 0x7f0e005a;

    public static final int com_facebook_internet_permission_error_title = 0x7f0e005b;

    public static final int com_facebook_like_button_liked = 0x7f0e005c;

    public static final int com_facebook_like_button_not_liked = 0x7f0e005d;

    public static final int com_facebook_loading = 0x7f0e005e;

    public static final int com_facebook_loginview_cancel_action = 0x7f0e005f;

    public static final int com_facebook_loginview_log_in_button = 0x7f0e0060;

    public static final int com_facebook_loginview_log_in_button_continue = 0x7f0e0061;

    public static final int com_facebook_loginview_log_in_button_long = 0x7f0e0062;

    public static final int com_facebook_loginview_log_out_action = 0x7f0e0063;

    public static final int com_facebook_loginview_log_out_button = 0x7f0e0064;

    public static final int com_facebook_loginview_logged_in_as = 0x7f0e0065;

    public static final int com_facebook_loginview_logged_in_using_facebook = 0x7f0e0066;

    public static final int com_facebook_send_button_text = 0x7f0e0068;

    public static final int com_facebook_share_button_text = 0x7f0e0069;

    public static final int com_facebook_smart_device_instructions = 0x7f0e006a;

    public static final int com_facebook_smart_device_instructions_or = 0x7f0e006b;

    public static final int com_facebook_smart_login_confirmation_cancel = 0x7f0e006c;

    public static final int com_facebook_smart_login_confirmation_continue_as = 0x7f0e006d;

    public static final int com_facebook_smart_login_confirmation_title = 0x7f0e006e;

    public static final int com_facebook_tooltip_default = 0x7f0e006f;

    /**
     * common_google_play_services_unknown_issue sits alone at 0x0078. Its low 16 bits read as
     * decimal 120, its entry index within the string type.
     */
    public static final int common_google_play_services_unknown_issue = 0x7f0e0078;

    public static final int expand_button_title = 0x7f0e0083;

    public static final int fab_transformation_scrim_behavior = 0x7f0e0084;

    public static final int fab_transformation_sheet_behavior = 0x7f0e0085;

    /**
     * The graph_ fields take eleven consecutive entries, 0x008c through 0x0096, so graph_hand is
     * entry 140 and graph_yuan is entry 150.
     */
    public static final int graph_hand = 0x7f0e008c;

    public static final int graph_hundred_million = 0x7f0e008d;

    public static final int graph_last_right = 0x7f0e008e;

    public static final int graph_no_right = 0x7f0e008f;

    public static final int graph_pre_right = 0x7f0e0090;

    public static final int graph_rik = 0x7f0e0091;

    public static final int graph_stock_unit_no_en = 0x7f0e0092;

    public static final int graph_ten_thousand = 0x7f0e0093;

    public static final int graph_the_same_compare = 0x7f0e0094;

    public static final int graph_trillion = 0x7f0e0095;

    public static final int graph_yuan = 0x7f0e0096;

    public static final int hide_bottom_view_on_scroll_behavior = 0x7f0e0097;

    /**
     * This is the largest jump in the class. hide_bottom_view_on_scroll_behavior is 0x0097 and
     * messenger_send_button_text is 0x0255, a distance of 0x01be, or 446 entries, with no field in
     * between.
     */
    public static final int messenger_send_button_text = 0x7f0e0255;

    public static final int mtrl_chip_close_icon_content_description = 0x7f0e028f;

    public static final int nav_app_bar_navigate_up_description = 0x7f0e0290;

    public static final int nav_app_bar_open_drawer_description = 0x7f0e0291;

    /**
     * From password_toggle_content_description at 0x0292 through permission_never_ask_again_tips
     * at 0x02a2 the entries are consecutive, seventeen in all, covering the path_password_ and
     * permission_ fields.
     */
    public static final int password_toggle_content_description = 0x7f0e0292;

    public static final int path_password_eye = 0x7f0e0293;

    public static final int path_password_eye_mask_strike_through = 0x7f0e0294;

    public static final int path_password_eye_mask_visible = 0x7f0e0295;

    public static final int path_password_strike_through = 0x7f0e0296;

    /**
     * The permission_group_ fields are nine separate IDs, 0x0299 to 0x02a1, one per name. Mapping
     * a permission group to its label needs an explicit table from group to field, since nothing
     * here links the two.
     */
    public static final int permission_disabled = 0x7f0e0297;

    public static final int permission_failed = 0x7f0e0298;

    public static final int permission_group_calendar = 0x7f0e0299;

    public static final int permission_group_camera = 0x7f0e029a;

    public static final int permission_group_contacts = 0x7f0e029b;

    public static final int permission_group_location = 0x7f0e029c;

    public static final int permission_group_microphone = 0x7f0e029d;

    public static final int permission_group_phone = 0x7f0e029e;

    public static final int permission_group_sensors = 0x7f0e029f;

    public static final int permission_group_sms = 0x7f0e02a0;

    public static final int permission_group_storage = 0x7f0e02a1;

    public static final int permission_never_ask_again_tips = 0x7f0e02a2;

    /**
     * From resource_accept at 0x02a5 to resource_vcm_title at 0x03be, every entry is held by
     * exactly one field, counting both the constants and the blank finals set in the static block.
     * 0x03be minus 0x02a5 plus one gives 282 fields.
     */
    public static final int resource_accept = 0x7f0e02a5;

    public static final int resource_account_detail = 0x7f0e02a6;

    public static final int resource_add_success = 0x7f0e02a7;

    /**
     * This is the first blank final. It has no initializer, so Java requires the static block to
     * assign it exactly once. That block gives it 0x7f0e02a8, which, with the next two fields,
     * fills the slots between resource_add_success at 0x02a7 and resource_agree at 0x02ab.
     */
    public static final int resource_add_watchlist_exceed;

    /**
     * As a blank final rather than a constant expression, this field is read at run time, so
     * classes that use it pick up a changed value without recompiling. It cannot, however, be a
     * switch case label or an annotation element value.
     */
    public static final int resource_add_watchlist_failed;

    public static final int resource_add_watchlist_success;

    public static final int resource_agree = 0x7f0e02ab;

    public static final int resource_all = 0x7f0e02ac;

    public static final int resource_amount = 0x7f0e02ad;

    public static final int resource_app_start_protocol_title = 0x7f0e02ae;

    public static final int resource_associate_stock = 0x7f0e02af;

    public static final int resource_available_cash_settlement = 0x7f0e02b0;

    public static final int resource_balance_direction = 0x7f0e02b1;

    public static final int resource_batch_import_stock = 0x7f0e02b2;

    public static final int resource_brand_encyclopedia = 0x7f0e02b3;

    /**
     * resource_buy gets 0x7f0e02b4 in the static block, yet resource_buy_and_sell right after it
     * is the constant 0x7f0e02b5. The two kinds of field interleave, so a value must be looked up
     * wherever its field is actually set.
     */
    public static final int resource_buy;

    public static final int resource_buy_and_sell = 0x7f0e02b5;

    public static final int resource_buy_gear;

    /**
     * resource_cancel is the blank final set to 0x7f0e02b7. It differs from text_cancel at
     * 0x7f0e03cd and ui_core_text_cancel at 0x7f0e0468, so these are three separate entries and
     * code must pick the field whose entry it wants.
     */
    public static final int resource_cancel;

    public static final int resource_cancel_operating = 0x7f0e02b8;

    public static final int resource_capital = 0x7f0e02b9;

    public static final int resource_capture_recognition = 0x7f0e02ba;

    /**
     * The three resource_cas_direction_ blank finals get 0x02bb, 0x02bc and 0x02bd, and
     * resource_cas_iep_iev, a constant, sits right after them at 0x02be.
     */
    public static final int resource_cas_direction_buy;

    public static final int resource_cas_direction_none;

    public static final int resource_cas_direction_sell;

    public static final int resource_cas_iep_iev = 0x7f0e02be;

    public static final int resource_cas_title;

    public static final int resource_cash_account;

    /**
     * Reading resource_ccba_kick_out_tip, or any other blank final, from another class first
     * initializes R$string. That runs the static block before the read completes, so the caller
     * sees 0x7f0e02c1.
     */
    public static final int resource_ccba_kick_out_tip;

    public static final int resource_ccba_session_error_tip;

    public static final int resource_ccba_touch_check = 0x7f0e02c3;

    public static final int resource_ccba_touch_id = 0x7f0e02c4;

    public static final int resource_ccba_touch_title;

    public static final int resource_ccba_touch_try_again;

    public static final int resource_choose_local_pic = 0x7f0e02c7;

    public static final int resource_click_after_fail = 0x7f0e02c8;

    public static final int resource_click_open = 0x7f0e02c9;

    public static final int resource_click_retrey = 0x7f0e02ca;

    public static final int resource_click_retry_after_fail = 0x7f0e02cb;

    public static final int resource_comment_title;

    public static final int resource_commission_rate = 0x7f0e02cd;

    /**
     * resource_common_date_formatter at 0x02ce is a constant, while the five resource_common_
     * fields that follow are blank finals spanning 0x02cf to 0x02d3.
     */
    public static final int resource_common_date_formatter = 0x7f0e02ce;

    public static final int resource_common_delist;

    public static final int resource_common_halt_trade;

    public static final int resource_common_normal;

    public static final int resource_common_suspended_ipo;

    public static final int resource_common_wait_ipo;

    public static final int resource_confirm = 0x7f0e02d4;

    public static final int resource_confirm_order = 0x7f0e02d5;

    public static final int resource_confirm_right_now = 0x7f0e02d6;

    public static final int resource_current_account = 0x7f0e02d7;

    public static final int resource_current_in_password_free_period = 0x7f0e02d8;

    public static final int resource_current_price = 0x7f0e02d9;

    public static final int resource_current_value = 0x7f0e02da;

    public static final int resource_custom_news = 0x7f0e02db;

    public static final int resource_default_value = 0x7f0e02dc;

    public static final int resource_delay_tips = 0x7f0e02dd;

    public static final int resource_delete_watchlist_failed;

    public static final int resource_delete_watchlist_success;

    public static final int resource_details = 0x7f0e02e0;

    public static final int resource_device_biometric_locked;

    public static final int resource_dialog_session_expire_hint;

    public static final int resource_disagree = 0x7f0e02e3;

    public static final int resource_enhance = 0x7f0e02e4;

    public static final int resource_estimated_order_amount = 0x7f0e02e5;

    public static final int resource_fail_to_import_stock = 0x7f0e02e6;

    public static final int resource_fail_to_import_stock_reach_max = 0x7f0e02e7;

    public static final int resource_final_price = 0x7f0e02e8;

    public static final int resource_financing_list = 0x7f0e02e9;

    public static final int resource_finish = 0x7f0e02ea;

    public static final int resource_five_days = 0x7f0e02eb;

    public static final int resource_forget_pass = 0x7f0e02ec;

    public static final int resource_grey_market_limit = 0x7f0e02ed;

    public static final int resource_half_maximum_sell_amount = 0x7f0e02ee;

    public static final int resource_handicap_tip_text = 0x7f0e02ef;

    public static final int resource_have_add_collection;

    public static final int resource_have_cancel_collection;

    public static final int resource_hs_notice_bottom_hint = 0x7f0e02f2;

    public static final int resource_i_know = 0x7f0e02f3;

    public static final int resource_import_in = 0x7f0e02f4;

    public static final int resource_import_selected_with_one_button = 0x7f0e02f5;

    public static final int resource_input_trade_pwd = 0x7f0e02f6;

    public static final int resource_is_loading = 0x7f0e02f7;

    /**
     * The four resource_language fields are blank finals with consecutive values 0x02f8 through
     * 0x02fb, so resource_language is entry 760 and resource_language_traditional is entry 763.
     */
    public static final int resource_language;

    public static final int resource_language_english;

    public static final int resource_language_simplified;

    public static final int resource_language_traditional;

    public static final int resource_last_times = 0x7f0e02fc;

    public static final int resource_loading_for_more = 0x7f0e02fd;

    public static final int resource_login_retry = 0x7f0e02fe;

    public static final int resource_login_text = 0x7f0e02ff;

    public static final int resource_margin_account;

    public static final int resource_margin_use = 0x7f0e0301;

    public static final int resource_market_value = 0x7f0e0302;

    public static final int resource_maximum_sell_amount = 0x7f0e0303;

    /**
     * The five resource_middleware_ fields take 0x0304 through 0x0308 in the static block. They
     * are separate from graph_hundred_million at 0x008d, graph_ten_thousand at 0x0093 and
     * graph_trillion at 0x0095, which have entries of their own.
     */
    public static final int resource_middleware_hundred_million;

    public static final int resource_middleware_million;

    public static final int resource_middleware_ten_thousand;

    public static final int resource_middleware_thousand;

    public static final int resource_middleware_trillion;

    public static final int resource_modify_order = 0x7f0e0309;

    public static final int resource_modify_progress = 0x7f0e030a;

    public static final int resource_modify_watchlist_failed;

    public static final int resource_name_and_code = 0x7f0e030c;

    public static final int resource_news = 0x7f0e030d;

    public static final int resource_news_bottom_hint = 0x7f0e030e;

    public static final int resource_no_data = 0x7f0e030f;

    public static final int resource_no_match_result = 0x7f0e0310;

    public static final int resource_no_more_data = 0x7f0e0311;

    public static final int resource_no_result = 0x7f0e0312;

    public static final int resource_no_search_history = 0x7f0e0313;

    public static final int resource_notice = 0x7f0e0314;

    public static final int resource_notice_file_title = 0x7f0e0315;

    /**
     * Both resource_notification_channel_name_ fields are blank finals: the one ending in Silent
     * gets 0x0316 and the one ending in general gets 0x0317. Field names are case sensitive, so
     * code must spell Silent with the capital S as written.
     */
    public static final int resource_notification_channel_name_Silent;

    public static final int resource_notification_channel_name_general;

    public static final int resource_notification_notice = 0x7f0e0318;

    public static final int resource_open_account_tip = 0x7f0e0319;

    public static final int resource_operate_success = 0x7f0e031a;

    public static final int resource_optional_information = 0x7f0e031b;

    public static final int resource_order_amounts = 0x7f0e031c;

    public static final int resource_order_cancel = 0x7f0e031d;

    /**
     * resource_order_cancelled, 0x031e, is a blank final placed between two constants,
     * resource_order_cancel at 0x031d and resource_order_change at 0x031f. Since the names differ
     * only in their endings, picking the wrong one still compiles and shows a different entry.
     */
    public static final int resource_order_cancelled;

    public static final int resource_order_change = 0x7f0e031f;

    /**
     * resource_order_exception through resource_order_pending_cancellation take 0x0320 to 0x0324
     * in the static block, while resource_order_price at 0x0325 is a constant. Because the former
     * are blank finals, a switch cannot use them as case labels; an if chain or map has to compare
     * them at run time.
     */
    public static final int resource_order_exception;

    public static final int resource_order_executed;

    public static final int resource_order_minimum_sell_price;

    public static final int resource_order_partially_executed;

    public static final int resource_order_pending_cancellation;

    public static final int resource_order_price = 0x7f0e0325;

    public static final int resource_order_price_short = 0x7f0e0326;

    public static final int resource_order_progress = 0x7f0e0327;

    public static final int resource_order_queued;

    public static final int resource_order_received;

    public static final int resource_order_rejected;

    public static final int resource_order_status = 0x7f0e032b;

    public static final int resource_order_stop_loss_price;

    public static final int resource_order_stop_loss_setting = 0x7f0e032d;

    public static final int resource_order_tip = 0x7f0e032e;

    public static final int resource_order_type = 0x7f0e032f;

    public static final int resource_order_unexecuted;

    public static final int resource_other = 0x7f0e0331;

    public static final int resource_password_free = 0x7f0e0332;

    public static final int resource_phone_password_not_yet_set;

    public static final int resource_position_stock = 0x7f0e0334;

    public static final int resource_price_reminder = 0x7f0e0335;

    public static final int resource_quarter_maximum_sell_amount = 0x7f0e0336;

    public static final int resource_quote = 0x7f0e0337;

    public static final int resource_read_stock_from_photo = 0x7f0e0338;

    public static final int resource_read_stock_from_photo_title = 0x7f0e0339;

    public static final int resource_realtime_title;

    public static final int resource_recognition_fail = 0x7f0e033b;

    public static final int resource_recognition_result = 0x7f0e033c;

    public static final int resource_recommended_title;

    public static final int resource_reference_price = 0x7f0e033e;

    public static final int resource_refresh_fail = 0x7f0e033f;

    public static final int resource_reject = 0x7f0e0340;

    public static final int resource_report = 0x7f0e0341;

    public static final int resource_report_file_title = 0x7f0e0342;

    public static final int resource_reset = 0x7f0e0343;

    public static final int resource_retry;

    public static final int resource_rumor_title;

    public static final int resource_sale;

    public static final int resource_search_title = 0x7f0e0347;

    public static final int resource_see_to_more = 0x7f0e0348;

    public static final int resource_see_to_more_signal = 0x7f0e0349;

    public static final int resource_select_all = 0x7f0e034a;

    public static final int resource_sell_gear;

    public static final int resource_setting = 0x7f0e034c;

    public static final int resource_setting_open = 0x7f0e034d;

    public static final int resource_show_all_already = 0x7f0e034e;

    public static final int resource_stock_amount = 0x7f0e034f;

    public static final int resource_stock_close = 0x7f0e0350;

    public static final int resource_stock_market = 0x7f0e0351;

    public static final int resource_stock_name = 0x7f0e0352;

    public static final int resource_stock_name_and_code = 0x7f0e0353;

    public static final int resource_stock_recognizing = 0x7f0e0354;

    public static final int resource_stock_remind = 0x7f0e0355;

    public static final int resource_stock_spread = 0x7f0e0356;

    public static final int resource_stock_unit = 0x7f0e0357;

    public static final int resource_stock_unit_no_en = 0x7f0e0358;

    /**
     * resource_string_m, resource_string_m_five, resource_strings and resource_strings_five are
     * blank finals taking 0x0359 to 0x035c, in the same order as declared here.
     */
    public static final int resource_string_m;

    public static final int resource_string_m_five;

    public static final int resource_strings;

    public static final int resource_strings_five;

    public static final int resource_sure = 0x7f0e035d;

    /**
     * The int is only an ID; code must load the text through getString. Passing the value where
     * text is expected, for example String.valueOf(resource_symbol_colon), yields the digits
     * 2131624798, which is 0x7f0e035e in decimal, instead of the string.
     */
    public static final int resource_symbol_colon = 0x7f0e035e;

    public static final int resource_symbol_full_stop = 0x7f0e035f;

    public static final int resource_ten_days = 0x7f0e0360;

    public static final int resource_ten_thousand_yuan = 0x7f0e0361;

    public static final int resource_text_app_enter_background = 0x7f0e0362;

    public static final int resource_text_apply_now = 0x7f0e0363;

    public static final int resource_text_article;

    public static final int resource_text_ask_quit_app = 0x7f0e0365;

    public static final int resource_text_back_to_et_net_app = 0x7f0e0366;

    public static final int resource_text_biometric_credential;

    public static final int resource_text_cannot_connect = 0x7f0e0368;

    public static final int resource_text_certificate_is_not_trusted;

    public static final int resource_text_check_stock_price = 0x7f0e036a;

    public static final int resource_text_current_left_count = 0x7f0e036b;

    public static final int resource_text_current_price = 0x7f0e036c;

    public static final int resource_text_current_quote_refresh_time;

    public static final int resource_text_disclaimer_click;

    public static final int resource_text_dont_notify_again = 0x7f0e036f;

    public static final int resource_text_give_up = 0x7f0e0370;

    public static final int resource_text_goto_sign_hkidr;

    public static final int resource_text_hkidr_tips;

    public static final int resource_text_hot_stock_tip;

    public static final int resource_text_index_delay_tip = 0x7f0e0374;

    public static final int resource_text_ipo = 0x7f0e0375;

    public static final int resource_text_know = 0x7f0e0376;

    public static final int resource_text_market_analysis = 0x7f0e0377;

    public static final int resource_text_need_to_change_pin_tip;

    public static final int resource_text_no_content = 0x7f0e0379;

    public static final int resource_text_no_message = 0x7f0e037a;

    public static final int resource_text_no_record = 0x7f0e037b;

    public static final int resource_text_not_goto_sign_hkidr;

    public static final int resource_text_not_remind = 0x7f0e037d;

    public static final int resource_text_notes_for_homepage = 0x7f0e037e;

    public static final int resource_text_notes_for_order_history = 0x7f0e037f;

    public static final int resource_text_notes_for_order_status = 0x7f0e0380;

    public static final int resource_text_notes_for_portfolio = 0x7f0e0381;

    public static final int resource_text_notes_for_watchlist = 0x7f0e0382;

    public static final int resource_text_only_simplified_language = 0x7f0e0383;

    public static final int resource_text_order_cannot_change_and_cancel;

    public static final int resource_text_order_time = 0x7f0e0385;

    public static final int resource_text_pos_buy = 0x7f0e0386;

    public static final int resource_text_pos_sell = 0x7f0e0387;

    public static final int resource_text_pos_title = 0x7f0e0388;

    public static final int resource_text_product_no_result = 0x7f0e0389;

    public static final int resource_text_quit_app = 0x7f0e038a;

    public static final int resource_text_remind_tips = 0x7f0e038b;

    public static final int resource_text_remind_tips_title = 0x7f0e038c;

    public static final int resource_text_request_not_connection;

    public static final int resource_text_request_time_out;

    public static final int resource_text_retry = 0x7f0e038f;

    public static final int resource_text_run_in_root_or_simulator = 0x7f0e0390;

    public static final int resource_text_share_to = 0x7f0e0391;

    public static final int resource_text_stream_quote;

    public static final int resource_text_t_and_c_unaccept_login_falied;

    public static final int resource_text_tab_home = 0x7f0e0394;

    public static final int resource_text_tab_information = 0x7f0e0395;

    public static final int resource_text_tab_market = 0x7f0e0396;

    public static final int resource_text_tab_mine = 0x7f0e0397;

    public static final int resource_text_tab_trade = 0x7f0e0398;

    /**
     * resource_text_tab_watchlist is the blank final 0x0399, while
     * resource_text_tab_watchlist_title right after it is the constant 0x039a. The
     * resource_text_tab_ fields before it run from 0x0394 to 0x0398 as constants.
     */
    public static final int resource_text_tab_watchlist;

    public static final int resource_text_tab_watchlist_title = 0x7f0e039a;

    public static final int resource_text_twice_signature_apk = 0x7f0e039b;

    public static final int resource_text_update_later = 0x7f0e039c;

    public static final int resource_text_update_now = 0x7f0e039d;

    public static final int resource_text_upgrade_goto_market = 0x7f0e039e;

    public static final int resource_text_upgrade_goto_website = 0x7f0e039f;

    public static final int resource_text_upgrade_immediately = 0x7f0e03a0;

    public static final int resource_text_version = 0x7f0e03a1;

    public static final int resource_text_view_all = 0x7f0e03a2;

    public static final int resource_text_whatsapp;

    public static final int resource_text_whatsapp_not_installed;

    /**
     * These two blank finals come after resource_text_whatsapp_not_installed, so alphabetical
     * order breaks here. Their IDs, 0x03a5 and 0x03a6, still continue the ascending run, because
     * the field order follows the IDs rather than the alphabet.
     */
    public static final int resource_text_belnorex_disclaimer;

    public static final int resource_text_belnorex_disclaimer_tip;

    public static final int resource_three_days = 0x7f0e03a7;

    public static final int resource_today_order = 0x7f0e03a8;

    public static final int resource_top_searches = 0x7f0e03a9;

    public static final int resource_top_searches_change = 0x7f0e03aa;

    /**
     * resource_touch_id_change gets 0x03ab, between resource_top_searches_change at 0x03aa and
     * resource_trade_balance at 0x03ac. It is the last blank final declared.
     */
    public static final int resource_touch_id_change;

    public static final int resource_trade_balance = 0x7f0e03ac;

    public static final int resource_trade_error_time_retry_left = 0x7f0e03ad;

    public static final int resource_trade_time = 0x7f0e03ae;

    public static final int resource_trade_type_definition = 0x7f0e03af;

    public static final int resource_trade_update_time = 0x7f0e03b0;

    public static final int resource_transaction_fee = 0x7f0e03b1;

    public static final int resource_twenty_days = 0x7f0e03b2;

    public static final int resource_type = 0x7f0e03b3;

    public static final int resource_un_known_file_type = 0x7f0e03b4;

    public static final int resource_un_open_account = 0x7f0e03b5;

    public static final int resource_unfill = 0x7f0e03b6;

    public static final int resource_up_down_limit = 0x7f0e03b7;

    public static final int resource_update_time = 0x7f0e03b8;

    public static final int resource_upload_again = 0x7f0e03b9;

    public static final int resource_upload_clear_photo = 0x7f0e03ba;

    public static final int resource_upload_recognition_photo_hint = 0x7f0e03bb;

    public static final int resource_valid_date = 0x7f0e03bc;

    public static final int resource_vcm_time = 0x7f0e03bd;

    public static final int resource_vcm_title = 0x7f0e03be;

    /**
     * search_menu_title jumps to 0x03c0 from resource_vcm_title at 0x03be. The next values,
     * 0x03ca, 0x03cb, 0x03cd and 0x03ce, also skip entries.
     */
    public static final int search_menu_title = 0x7f0e03c0;

    public static final int status_bar_notification_info_overflow = 0x7f0e03ca;

    public static final int summary_collapsed_preference_list = 0x7f0e03cb;

    public static final int text_cancel = 0x7f0e03cd;

    public static final int text_ok = 0x7f0e03ce;

    /**
     * The ui_core_ fields take 0x0463 through 0x046f without gaps, thirteen IDs in all, after a
     * jump of 0x95, or 149 entries, from text_ok at 0x03ce.
     */
    public static final int ui_core_123 = 0x7f0e0463;

    public static final int ui_core_abc = 0x7f0e0464;

    public static final int ui_core_amp = 0x7f0e0465;

    public static final int ui_core_expand_text_view_fold = 0x7f0e0466;

    public static final int ui_core_expand_text_view_unfold = 0x7f0e0467;

    public static final int ui_core_text_cancel = 0x7f0e0468;

    public static final int ui_core_text_complete = 0x7f0e0469;

    public static final int ui_core_text_day = 0x7f0e046a;

    public static final int ui_core_text_hour = 0x7f0e046b;

    public static final int ui_core_text_minute = 0x7f0e046c;

    public static final int ui_core_text_month = 0x7f0e046d;

    public static final int ui_core_text_second = 0x7f0e046e;

    public static final int ui_core_text_year = 0x7f0e046f;

    /**
     * The field here at 0x0470 and the two v7_preference_ fields at 0x0471 and 0x0472 follow
     * straight on from ui_core_text_year. 0x7f0e0472 is the largest value in the class.
     */
    public static final int umeng_p_btn_detail = 0x7f0e0470;

    public static final int v7_preference_off = 0x7f0e0471;

    public static final int v7_preference_on = 0x7f0e0472;

    static {
        // Assigns each blank final declared above exactly once, 83 assignments in all, as Java
        // requires. Adding a blank final without a line here, or assigning one twice, is a compile
        // error. The assignments follow declaration order and rise from 0x7f0e02a8 here to
        // 0x7f0e03ab at the end.
        resource_add_watchlist_exceed = 0x7f0e02a8;
        resource_add_watchlist_failed = 0x7f0e02a9;
        resource_add_watchlist_success = 0x7f0e02aa;
        // The run breaks here: 0x02b4 follows 0x02aa because resource_agree through
        // resource_brand_encyclopedia, 0x02ab to 0x02b3, are constants set in their declarations.
        resource_buy = 0x7f0e02b4;
        resource_buy_gear = 0x7f0e02b6;
        resource_cancel = 0x7f0e02b7;
        resource_cas_direction_buy = 0x7f0e02bb;
        resource_cas_direction_none = 0x7f0e02bc;
        resource_cas_direction_sell = 0x7f0e02bd;
        resource_cas_title = 0x7f0e02bf;
        resource_cash_account = 0x7f0e02c0;
        // These two take 0x02c1 and 0x02c2. The constants resource_ccba_touch_check and
        // resource_ccba_touch_id fill 0x02c3 and 0x02c4 before this block resumes at 0x02c5.
        resource_ccba_kick_out_tip = 0x7f0e02c1;
        resource_ccba_session_error_tip = 0x7f0e02c2;
        resource_ccba_touch_title = 0x7f0e02c5;
        resource_ccba_touch_try_again = 0x7f0e02c6;
        resource_comment_title = 0x7f0e02cc;
        resource_common_delist = 0x7f0e02cf;
        resource_common_halt_trade = 0x7f0e02d0;
        resource_common_normal = 0x7f0e02d1;
        resource_common_suspended_ipo = 0x7f0e02d2;
        resource_common_wait_ipo = 0x7f0e02d3;
        resource_delete_watchlist_failed = 0x7f0e02de;
        resource_delete_watchlist_success = 0x7f0e02df;
        resource_device_biometric_locked = 0x7f0e02e1;
        resource_dialog_session_expire_hint = 0x7f0e02e2;
        resource_have_add_collection = 0x7f0e02f0;
        resource_have_cancel_collection = 0x7f0e02f1;
        resource_language = 0x7f0e02f8;
        resource_language_english = 0x7f0e02f9;
        resource_language_simplified = 0x7f0e02fa;
        resource_language_traditional = 0x7f0e02fb;
        resource_margin_account = 0x7f0e0300;
        resource_middleware_hundred_million = 0x7f0e0304;
        resource_middleware_million = 0x7f0e0305;
        resource_middleware_ten_thousand = 0x7f0e0306;
        resource_middleware_thousand = 0x7f0e0307;
        resource_middleware_trillion = 0x7f0e0308;
        resource_modify_watchlist_failed = 0x7f0e030b;
        resource_notification_channel_name_Silent = 0x7f0e0316;
        resource_notification_channel_name_general = 0x7f0e0317;
        // The fields from here through resource_order_unexecuted are blank finals, except the ones
        // set as constants above. A new field of this kind needs both a declaration above and an
        // assignment in this block, with the value the resource table holds for its name.
        resource_order_cancelled = 0x7f0e031e;
        resource_order_exception = 0x7f0e0320;
        resource_order_executed = 0x7f0e0321;
        resource_order_minimum_sell_price = 0x7f0e0322;
        resource_order_partially_executed = 0x7f0e0323;
        resource_order_pending_cancellation = 0x7f0e0324;
        resource_order_queued = 0x7f0e0328;
        resource_order_received = 0x7f0e0329;
        resource_order_rejected = 0x7f0e032a;
        resource_order_stop_loss_price = 0x7f0e032c;
        resource_order_unexecuted = 0x7f0e0330;
        resource_phone_password_not_yet_set = 0x7f0e0333;
        resource_realtime_title = 0x7f0e033a;
        resource_recommended_title = 0x7f0e033d;
        resource_retry = 0x7f0e0344;
        resource_rumor_title = 0x7f0e0345;
        resource_sale = 0x7f0e0346;
        resource_sell_gear = 0x7f0e034b;
        resource_string_m = 0x7f0e0359;
        resource_string_m_five = 0x7f0e035a;
        resource_strings = 0x7f0e035b;
        resource_strings_five = 0x7f0e035c;
        resource_text_article = 0x7f0e0364;
        resource_text_biometric_credential = 0x7f0e0367;
        resource_text_certificate_is_not_trusted = 0x7f0e0369;
        resource_text_current_quote_refresh_time = 0x7f0e036d;
        resource_text_disclaimer_click = 0x7f0e036e;
        resource_text_goto_sign_hkidr = 0x7f0e0371;
        resource_text_hkidr_tips = 0x7f0e0372;
        resource_text_hot_stock_tip = 0x7f0e0373;
        resource_text_need_to_change_pin_tip = 0x7f0e0378;
        resource_text_not_goto_sign_hkidr = 0x7f0e037c;
        resource_text_order_cannot_change_and_cancel = 0x7f0e0384;
        resource_text_request_not_connection = 0x7f0e038d;
        resource_text_request_time_out = 0x7f0e038e;
        resource_text_stream_quote = 0x7f0e0392;
        resource_text_t_and_c_unaccept_login_falied = 0x7f0e0393;
        resource_text_tab_watchlist = 0x7f0e0399;
        resource_text_whatsapp = 0x7f0e03a3;
        resource_text_whatsapp_not_installed = 0x7f0e03a4;
        resource_text_belnorex_disclaimer = 0x7f0e03a5;
        resource_text_belnorex_disclaimer_tip = 0x7f0e03a6;
        // This is the last assignment, 0x7f0e03ab. Once the block ends, all 83 blank finals hold
        // their IDs, and being final, none can change afterwards.
        resource_touch_id_change = 0x7f0e03ab;
    }
}

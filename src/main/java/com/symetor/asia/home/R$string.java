/*
 * Maps each named string resource to the int ID that the Android resource system gives it, so code
 * can fetch localized text with calls such as Resources.getString or Context.getString. Each field
 * is a static final int with a literal initializer, so the Java compiler copies the number into
 * every class that reads it instead of loading this class at run time. The class holds no text and
 * no state. The strings themselves live in the app's resource tables and are chosen by the current
 * locale and configuration. Values rise down the list but with gaps, so two neighbouring names
 * tell you nothing about each other's numbers.
 */
package com.symetor.asia.home;

/**
 * Declared final so nothing can extend it. Every member is a static constant, so an instance made
 * through the implicit public no-argument constructor would carry nothing.
 */
public final class R$string {
    /**
     * IDs use Android's packed form 0xPPTTEEEE. For example, 2131623936 is 0x7F0E0000: the high
     * byte 0x7F marks the app's own package, 0x0E is the type byte, and the low 16 bits, 0x0000,
     * are the entry index. Every later field in this class keeps the same upper half 0x7F0E and
     * changes only the index, which is why the worked indices below are found by subtracting
     * 2131623936.
     */
    public static final int abc_action_bar_home_description = 2131623936;
    public static final int abc_action_bar_up_description = 2131623937;
    public static final int abc_action_menu_overflow_description = 2131623938;
    public static final int abc_action_mode_done = 2131623939;
    public static final int abc_activity_chooser_view_see_all = 2131623940;
    public static final int abc_activitychooserview_choose_application = 2131623941;
    public static final int abc_capital_off = 2131623942;
    public static final int abc_capital_on = 2131623943;
    public static final int abc_menu_alt_shortcut_label = 2131623944;
    public static final int abc_menu_ctrl_shortcut_label = 2131623945;
    public static final int abc_menu_delete_shortcut_label = 2131623946;
    public static final int abc_menu_enter_shortcut_label = 2131623947;
    public static final int abc_menu_function_shortcut_label = 2131623948;
    public static final int abc_menu_meta_shortcut_label = 2131623949;
    public static final int abc_menu_shift_shortcut_label = 2131623950;
    public static final int abc_menu_space_shortcut_label = 2131623951;
    public static final int abc_menu_sym_shortcut_label = 2131623952;
    public static final int abc_prepend_shortcut_label = 2131623953;
    public static final int abc_search_hint = 2131623954;
    public static final int abc_searchview_description_clear = 2131623955;
    public static final int abc_searchview_description_query = 2131623956;
    public static final int abc_searchview_description_search = 2131623957;
    public static final int abc_searchview_description_submit = 2131623958;
    public static final int abc_searchview_description_voice = 2131623959;
    public static final int abc_shareactionprovider_share_with = 2131623960;
    public static final int abc_shareactionprovider_share_with_application = 2131623961;
    /**
     * This run ends at index 26 (2131623962). The next value, 2131623995, skips the 32 indices 27
     * to 58, so IDs are not dense and no string can be reached by adding an offset to another
     * field.
     */
    public static final int abc_toolbar_collapse_description = 2131623962;
    /**
     * Index 59, which is 0x3B, because 2131623995 minus 2131623936 leaves 59. From here down to
     * bottom_sheet_behavior the values run without a break, indices 59 to 73. Callers inline these
     * numbers, so a class compiled against an older copy of this file keeps its old value until it
     * is rebuilt. A change here only reaches code compiled together with it.
     */
    public static final int app_name = 2131623995;
    public static final int appbar_scrolling_view_behavior = 2131623996;
    public static final int base_ccba_theme_tag = 2131623997;
    public static final int base_dev_switch_handle_session = 2131623998;
    public static final int base_dev_switch_market_poll = 2131623999;
    public static final int base_dev_switch_react_native_hot_update = 2131624000;
    public static final int base_dev_switch_report_error = 2131624001;
    public static final int base_dev_tab_switch = 2131624002;
    public static final int base_dev_text_certificate_switch = 2131624003;
    /**
     * These five error-text IDs take indices 68 to 72 (2131624004 to 2131624008). Each names only
     * the text; the class has no logic for the condition that text describes.
     */
    public static final int biometric_error_enrolled_fingerprints_change = 2131624004;
    public static final int biometric_error_fingerprints_not_enrolled = 2131624005;
    public static final int biometric_error_lock_screen_not_been_set = 2131624006;
    public static final int biometric_error_no_hardware_detected = 2131624007;
    public static final int biometric_error_version_not_supported = 2131624008;
    public static final int bottom_sheet_behavior = 2131624009;
    /**
     * After index 73 the list jumps to index 84 (2131624020). Gaps like this one recur all through
     * the list.
     */
    public static final int character_counter_content_description = 2131624020;
    public static final int character_counter_pattern = 2131624021;
    /**
     * This prefix group runs from index 88 (2131624024) to index 111 (2131624047), with a single
     * hole at index 103, between 2131624038 and 2131624040.
     */
    public static final int com_facebook_device_auth_instructions = 2131624024;
    public static final int com_facebook_image_download_unknown_error = 2131624025;
    public static final int com_facebook_internet_permission_error_message = 2131624026;
    public static final int com_facebook_internet_permission_error_title = 2131624027;
    public static final int com_facebook_like_button_liked = 2131624028;
    public static final int com_facebook_like_button_not_liked = 2131624029;
    public static final int com_facebook_loading = 2131624030;
    public static final int com_facebook_loginview_cancel_action = 2131624031;
    public static final int com_facebook_loginview_log_in_button = 2131624032;
    public static final int com_facebook_loginview_log_in_button_continue = 2131624033;
    public static final int com_facebook_loginview_log_in_button_long = 2131624034;
    public static final int com_facebook_loginview_log_out_action = 2131624035;
    public static final int com_facebook_loginview_log_out_button = 2131624036;
    public static final int com_facebook_loginview_logged_in_as = 2131624037;
    public static final int com_facebook_loginview_logged_in_using_facebook = 2131624038;
    public static final int com_facebook_send_button_text = 2131624040;
    public static final int com_facebook_share_button_text = 2131624041;
    public static final int com_facebook_smart_device_instructions = 2131624042;
    public static final int com_facebook_smart_device_instructions_or = 2131624043;
    public static final int com_facebook_smart_login_confirmation_cancel = 2131624044;
    public static final int com_facebook_smart_login_confirmation_continue_as = 2131624045;
    public static final int com_facebook_smart_login_confirmation_title = 2131624046;
    public static final int com_facebook_tooltip_default = 2131624047;
    /**
     * Index 120 (2131624056) stands alone. Eight unused indices lie before it and ten after it, up
     * to 2131624067.
     */
    public static final int common_google_play_services_unknown_issue = 2131624056;
    public static final int expand_button_title = 2131624067;
    public static final int fab_transformation_scrim_behavior = 2131624068;
    public static final int fab_transformation_sheet_behavior = 2131624069;
    /**
     * These entries fill indices 140 to 150 (2131624076 to 2131624086) in order.
     * graph_stock_unit_no_en at index 146 and resource_stock_unit_no_en at 2131624792 are separate
     * entries with separate IDs, so each can hold its own text.
     */
    public static final int graph_hand = 2131624076;
    public static final int graph_hundred_million = 2131624077;
    public static final int graph_last_right = 2131624078;
    public static final int graph_no_right = 2131624079;
    public static final int graph_pre_right = 2131624080;
    public static final int graph_rik = 2131624081;
    public static final int graph_stock_unit_no_en = 2131624082;
    public static final int graph_ten_thousand = 2131624083;
    public static final int graph_the_same_compare = 2131624084;
    public static final int graph_trillion = 2131624085;
    public static final int graph_yuan = 2131624086;
    public static final int hide_bottom_view_on_scroll_behavior = 2131624087;
    /**
     * Index 597 (0x0255) is 446 above the previous field, 2131624087. That is the largest gap
     * between neighbouring values in this class.
     */
    public static final int messenger_send_button_text = 2131624533;
    /**
     * From here the values run without a break from index 655 (2131624591) through the permission_
     * entries.
     */
    public static final int mtrl_chip_close_icon_content_description = 2131624591;
    public static final int nav_app_bar_navigate_up_description = 2131624592;
    public static final int nav_app_bar_open_drawer_description = 2131624593;
    public static final int password_toggle_content_description = 2131624594;
    public static final int path_password_eye = 2131624595;
    public static final int path_password_eye_mask_strike_through = 2131624596;
    public static final int path_password_eye_mask_visible = 2131624597;
    public static final int path_password_strike_through = 2131624598;
    /**
     * Part of the same unbroken run, which ends at index 674 (2131624610). The next field,
     * 2131624613, skips indices 675 and 676.
     */
    public static final int permission_disabled = 2131624599;
    public static final int permission_failed = 2131624600;
    public static final int permission_group_calendar = 2131624601;
    public static final int permission_group_camera = 2131624602;
    public static final int permission_group_contacts = 2131624603;
    public static final int permission_group_location = 2131624604;
    public static final int permission_group_microphone = 2131624605;
    public static final int permission_group_phone = 2131624606;
    public static final int permission_group_sensors = 2131624607;
    public static final int permission_group_sms = 2131624608;
    public static final int permission_group_storage = 2131624609;
    public static final int permission_never_ask_again_tips = 2131624610;
    /**
     * Start of the longest unbroken run: 282 consecutive IDs from index 677 (2131624613) to index
     * 958 (2131624894), one per line down to resource_vcm_title. In this span the value on any
     * line is its distance from this line added to 2131624613.
     */
    public static final int resource_accept = 2131624613;
    public static final int resource_account_detail = 2131624614;
    public static final int resource_add_success = 2131624615;
    public static final int resource_add_watchlist_exceed = 2131624616;
    public static final int resource_add_watchlist_failed = 2131624617;
    public static final int resource_add_watchlist_success = 2131624618;
    public static final int resource_agree = 2131624619;
    public static final int resource_all = 2131624620;
    public static final int resource_amount = 2131624621;
    public static final int resource_app_start_protocol_title = 2131624622;
    public static final int resource_associate_stock = 2131624623;
    public static final int resource_available_cash_settlement = 2131624624;
    public static final int resource_balance_direction = 2131624625;
    public static final int resource_batch_import_stock = 2131624626;
    public static final int resource_brand_encyclopedia = 2131624627;
    /**
     * Each field is a constant variable, so it can serve as a case label in a switch. That holds
     * only while the initializer stays a literal, and a switch holding two fields of equal value
     * would not compile.
     */
    public static final int resource_buy = 2131624628;
    public static final int resource_buy_and_sell = 2131624629;
    public static final int resource_buy_gear = 2131624630;
    public static final int resource_cancel = 2131624631;
    public static final int resource_cancel_operating = 2131624632;
    public static final int resource_capital = 2131624633;
    public static final int resource_capture_recognition = 2131624634;
    public static final int resource_cas_direction_buy = 2131624635;
    public static final int resource_cas_direction_none = 2131624636;
    public static final int resource_cas_direction_sell = 2131624637;
    public static final int resource_cas_iep_iev = 2131624638;
    public static final int resource_cas_title = 2131624639;
    public static final int resource_cash_account = 2131624640;
    public static final int resource_ccba_kick_out_tip = 2131624641;
    public static final int resource_ccba_session_error_tip = 2131624642;
    public static final int resource_ccba_touch_check = 2131624643;
    public static final int resource_ccba_touch_id = 2131624644;
    public static final int resource_ccba_touch_title = 2131624645;
    public static final int resource_ccba_touch_try_again = 2131624646;
    public static final int resource_choose_local_pic = 2131624647;
    public static final int resource_click_after_fail = 2131624648;
    public static final int resource_click_open = 2131624649;
    public static final int resource_click_retrey = 2131624650;
    public static final int resource_click_retry_after_fail = 2131624651;
    public static final int resource_comment_title = 2131624652;
    public static final int resource_commission_rate = 2131624653;
    /**
     * Only the ID of a string is stored here. Whatever pattern that string holds is read from
     * resources at run time, so changing the format means editing the resource, not this number.
     */
    public static final int resource_common_date_formatter = 2131624654;
    public static final int resource_common_delist = 2131624655;
    public static final int resource_common_halt_trade = 2131624656;
    public static final int resource_common_normal = 2131624657;
    public static final int resource_common_suspended_ipo = 2131624658;
    public static final int resource_common_wait_ipo = 2131624659;
    public static final int resource_confirm = 2131624660;
    public static final int resource_confirm_order = 2131624661;
    public static final int resource_confirm_right_now = 2131624662;
    public static final int resource_current_account = 2131624663;
    public static final int resource_current_in_password_free_period = 2131624664;
    public static final int resource_current_price = 2131624665;
    public static final int resource_current_value = 2131624666;
    public static final int resource_custom_news = 2131624667;
    public static final int resource_default_value = 2131624668;
    public static final int resource_delay_tips = 2131624669;
    public static final int resource_delete_watchlist_failed = 2131624670;
    public static final int resource_delete_watchlist_success = 2131624671;
    public static final int resource_details = 2131624672;
    public static final int resource_device_biometric_locked = 2131624673;
    public static final int resource_dialog_session_expire_hint = 2131624674;
    public static final int resource_disagree = 2131624675;
    public static final int resource_enhance = 2131624676;
    public static final int resource_estimated_order_amount = 2131624677;
    public static final int resource_fail_to_import_stock = 2131624678;
    public static final int resource_fail_to_import_stock_reach_max = 2131624679;
    public static final int resource_final_price = 2131624680;
    public static final int resource_financing_list = 2131624681;
    public static final int resource_finish = 2131624682;
    public static final int resource_five_days = 2131624683;
    public static final int resource_forget_pass = 2131624684;
    public static final int resource_grey_market_limit = 2131624685;
    public static final int resource_half_maximum_sell_amount = 2131624686;
    public static final int resource_handicap_tip_text = 2131624687;
    public static final int resource_have_add_collection = 2131624688;
    public static final int resource_have_cancel_collection = 2131624689;
    public static final int resource_hs_notice_bottom_hint = 2131624690;
    public static final int resource_i_know = 2131624691;
    public static final int resource_import_in = 2131624692;
    public static final int resource_import_selected_with_one_button = 2131624693;
    public static final int resource_input_trade_pwd = 2131624694;
    public static final int resource_is_loading = 2131624695;
    public static final int resource_language = 2131624696;
    /**
     * The three language-name fields sit at consecutive indices 761 to 763 and share no value.
     * Like every entry here, their text is resolved through the current configuration.
     */
    public static final int resource_language_english = 2131624697;
    public static final int resource_language_simplified = 2131624698;
    public static final int resource_language_traditional = 2131624699;
    public static final int resource_last_times = 2131624700;
    public static final int resource_loading_for_more = 2131624701;
    public static final int resource_login_retry = 2131624702;
    public static final int resource_login_text = 2131624703;
    public static final int resource_margin_account = 2131624704;
    public static final int resource_margin_use = 2131624705;
    public static final int resource_market_value = 2131624706;
    public static final int resource_maximum_sell_amount = 2131624707;
    /**
     * These five unit names take indices 772 to 776 (2131624708 to 2131624712). They are entries
     * distinct from the graph_ unit names above, so either set can change without touching the
     * other.
     */
    public static final int resource_middleware_hundred_million = 2131624708;
    public static final int resource_middleware_million = 2131624709;
    public static final int resource_middleware_ten_thousand = 2131624710;
    public static final int resource_middleware_thousand = 2131624711;
    public static final int resource_middleware_trillion = 2131624712;
    public static final int resource_modify_order = 2131624713;
    public static final int resource_modify_progress = 2131624714;
    public static final int resource_modify_watchlist_failed = 2131624715;
    public static final int resource_name_and_code = 2131624716;
    public static final int resource_news = 2131624717;
    public static final int resource_news_bottom_hint = 2131624718;
    public static final int resource_no_data = 2131624719;
    public static final int resource_no_match_result = 2131624720;
    public static final int resource_no_more_data = 2131624721;
    public static final int resource_no_result = 2131624722;
    public static final int resource_no_search_history = 2131624723;
    public static final int resource_notice = 2131624724;
    public static final int resource_notice_file_title = 2131624725;
    /**
     * The capital S belongs to the field name, and Java identifiers are case-sensitive, so callers
     * must spell it exactly this way.
     */
    public static final int resource_notification_channel_name_Silent = 2131624726;
    public static final int resource_notification_channel_name_general = 2131624727;
    public static final int resource_notification_notice = 2131624728;
    public static final int resource_open_account_tip = 2131624729;
    public static final int resource_operate_success = 2131624730;
    public static final int resource_optional_information = 2131624731;
    public static final int resource_order_amounts = 2131624732;
    public static final int resource_order_cancel = 2131624733;
    public static final int resource_order_cancelled = 2131624734;
    public static final int resource_order_change = 2131624735;
    public static final int resource_order_exception = 2131624736;
    public static final int resource_order_executed = 2131624737;
    public static final int resource_order_minimum_sell_price = 2131624738;
    public static final int resource_order_partially_executed = 2131624739;
    public static final int resource_order_pending_cancellation = 2131624740;
    public static final int resource_order_price = 2131624741;
    public static final int resource_order_price_short = 2131624742;
    public static final int resource_order_progress = 2131624743;
    public static final int resource_order_queued = 2131624744;
    public static final int resource_order_received = 2131624745;
    public static final int resource_order_rejected = 2131624746;
    public static final int resource_order_status = 2131624747;
    public static final int resource_order_stop_loss_price = 2131624748;
    public static final int resource_order_stop_loss_setting = 2131624749;
    public static final int resource_order_tip = 2131624750;
    public static final int resource_order_type = 2131624751;
    public static final int resource_order_unexecuted = 2131624752;
    public static final int resource_other = 2131624753;
    public static final int resource_password_free = 2131624754;
    public static final int resource_phone_password_not_yet_set = 2131624755;
    public static final int resource_position_stock = 2131624756;
    public static final int resource_price_reminder = 2131624757;
    public static final int resource_quarter_maximum_sell_amount = 2131624758;
    public static final int resource_quote = 2131624759;
    public static final int resource_read_stock_from_photo = 2131624760;
    public static final int resource_read_stock_from_photo_title = 2131624761;
    public static final int resource_realtime_title = 2131624762;
    public static final int resource_recognition_fail = 2131624763;
    public static final int resource_recognition_result = 2131624764;
    public static final int resource_recommended_title = 2131624765;
    public static final int resource_reference_price = 2131624766;
    public static final int resource_refresh_fail = 2131624767;
    public static final int resource_reject = 2131624768;
    public static final int resource_report = 2131624769;
    public static final int resource_report_file_title = 2131624770;
    public static final int resource_reset = 2131624771;
    /**
     * Passing this ID to Resources.getString returns its text for the current locale. An int that
     * names no string resource makes that call throw Resources.NotFoundException.
     */
    public static final int resource_retry = 2131624772;
    public static final int resource_rumor_title = 2131624773;
    public static final int resource_sale = 2131624774;
    public static final int resource_search_title = 2131624775;
    public static final int resource_see_to_more = 2131624776;
    public static final int resource_see_to_more_signal = 2131624777;
    public static final int resource_select_all = 2131624778;
    public static final int resource_sell_gear = 2131624779;
    public static final int resource_setting = 2131624780;
    public static final int resource_setting_open = 2131624781;
    public static final int resource_show_all_already = 2131624782;
    public static final int resource_stock_amount = 2131624783;
    public static final int resource_stock_close = 2131624784;
    public static final int resource_stock_market = 2131624785;
    public static final int resource_stock_name = 2131624786;
    public static final int resource_stock_name_and_code = 2131624787;
    public static final int resource_stock_recognizing = 2131624788;
    public static final int resource_stock_remind = 2131624789;
    public static final int resource_stock_spread = 2131624790;
    public static final int resource_stock_unit = 2131624791;
    public static final int resource_stock_unit_no_en = 2131624792;
    public static final int resource_string_m = 2131624793;
    public static final int resource_string_m_five = 2131624794;
    public static final int resource_strings = 2131624795;
    public static final int resource_strings_five = 2131624796;
    public static final int resource_sure = 2131624797;
    public static final int resource_symbol_colon = 2131624798;
    public static final int resource_symbol_full_stop = 2131624799;
    public static final int resource_ten_days = 2131624800;
    public static final int resource_ten_thousand_yuan = 2131624801;
    public static final int resource_text_app_enter_background = 2131624802;
    public static final int resource_text_apply_now = 2131624803;
    public static final int resource_text_article = 2131624804;
    public static final int resource_text_ask_quit_app = 2131624805;
    public static final int resource_text_back_to_et_net_app = 2131624806;
    public static final int resource_text_biometric_credential = 2131624807;
    public static final int resource_text_cannot_connect = 2131624808;
    public static final int resource_text_certificate_is_not_trusted = 2131624809;
    public static final int resource_text_check_stock_price = 2131624810;
    public static final int resource_text_current_left_count = 2131624811;
    public static final int resource_text_current_price = 2131624812;
    public static final int resource_text_current_quote_refresh_time = 2131624813;
    public static final int resource_text_disclaimer_click = 2131624814;
    public static final int resource_text_dont_notify_again = 2131624815;
    public static final int resource_text_give_up = 2131624816;
    public static final int resource_text_goto_sign_hkidr = 2131624817;
    public static final int resource_text_hkidr_tips = 2131624818;
    public static final int resource_text_hot_stock_tip = 2131624819;
    public static final int resource_text_index_delay_tip = 2131624820;
    public static final int resource_text_ipo = 2131624821;
    public static final int resource_text_know = 2131624822;
    public static final int resource_text_market_analysis = 2131624823;
    public static final int resource_text_need_to_change_pin_tip = 2131624824;
    public static final int resource_text_no_content = 2131624825;
    public static final int resource_text_no_message = 2131624826;
    public static final int resource_text_no_record = 2131624827;
    public static final int resource_text_not_goto_sign_hkidr = 2131624828;
    public static final int resource_text_not_remind = 2131624829;
    public static final int resource_text_notes_for_homepage = 2131624830;
    public static final int resource_text_notes_for_order_history = 2131624831;
    public static final int resource_text_notes_for_order_status = 2131624832;
    public static final int resource_text_notes_for_portfolio = 2131624833;
    public static final int resource_text_notes_for_watchlist = 2131624834;
    public static final int resource_text_only_simplified_language = 2131624835;
    public static final int resource_text_order_cannot_change_and_cancel = 2131624836;
    public static final int resource_text_order_time = 2131624837;
    public static final int resource_text_pos_buy = 2131624838;
    public static final int resource_text_pos_sell = 2131624839;
    public static final int resource_text_pos_title = 2131624840;
    public static final int resource_text_product_no_result = 2131624841;
    public static final int resource_text_quit_app = 2131624842;
    public static final int resource_text_remind_tips = 2131624843;
    public static final int resource_text_remind_tips_title = 2131624844;
    public static final int resource_text_request_not_connection = 2131624845;
    public static final int resource_text_request_time_out = 2131624846;
    public static final int resource_text_retry = 2131624847;
    public static final int resource_text_run_in_root_or_simulator = 2131624848;
    public static final int resource_text_share_to = 2131624849;
    public static final int resource_text_stream_quote = 2131624850;
    public static final int resource_text_t_and_c_unaccept_login_falied = 2131624851;
    /**
     * The seven tab labels take indices 916 to 922 (2131624852 to 2131624858).
     */
    public static final int resource_text_tab_home = 2131624852;
    public static final int resource_text_tab_information = 2131624853;
    public static final int resource_text_tab_market = 2131624854;
    public static final int resource_text_tab_mine = 2131624855;
    public static final int resource_text_tab_trade = 2131624856;
    public static final int resource_text_tab_watchlist = 2131624857;
    public static final int resource_text_tab_watchlist_title = 2131624858;
    public static final int resource_text_twice_signature_apk = 2131624859;
    public static final int resource_text_update_later = 2131624860;
    public static final int resource_text_update_now = 2131624861;
    public static final int resource_text_upgrade_goto_market = 2131624862;
    public static final int resource_text_upgrade_goto_website = 2131624863;
    public static final int resource_text_upgrade_immediately = 2131624864;
    public static final int resource_text_version = 2131624865;
    public static final int resource_text_view_all = 2131624866;
    public static final int resource_text_whatsapp = 2131624867;
    public static final int resource_text_whatsapp_not_installed = 2131624868;
    /**
     * This line breaks the alphabetical order of its neighbours, yet its value, 2131624869, is
     * still one above the line before it. Values here track position in the list, not name order.
     */
    public static final int resource_text_belnorex_disclaimer = 2131624869;
    public static final int resource_text_belnorex_disclaimer_tip = 2131624870;
    public static final int resource_three_days = 2131624871;
    public static final int resource_today_order = 2131624872;
    public static final int resource_top_searches = 2131624873;
    public static final int resource_top_searches_change = 2131624874;
    public static final int resource_touch_id_change = 2131624875;
    public static final int resource_trade_balance = 2131624876;
    public static final int resource_trade_error_time_retry_left = 2131624877;
    public static final int resource_trade_time = 2131624878;
    public static final int resource_trade_type_definition = 2131624879;
    public static final int resource_trade_update_time = 2131624880;
    public static final int resource_transaction_fee = 2131624881;
    public static final int resource_twenty_days = 2131624882;
    public static final int resource_type = 2131624883;
    public static final int resource_un_known_file_type = 2131624884;
    public static final int resource_un_open_account = 2131624885;
    public static final int resource_unfill = 2131624886;
    public static final int resource_up_down_limit = 2131624887;
    public static final int resource_update_time = 2131624888;
    public static final int resource_upload_again = 2131624889;
    public static final int resource_upload_clear_photo = 2131624890;
    public static final int resource_upload_recognition_photo_hint = 2131624891;
    public static final int resource_valid_date = 2131624892;
    public static final int resource_vcm_time = 2131624893;
    public static final int resource_vcm_title = 2131624894;
    /**
     * After the long run, 2131624896 skips index 959. The next steps skip nine indices, then none,
     * one and none, ending at text_ok with 2131624910.
     */
    public static final int search_menu_title = 2131624896;
    public static final int status_bar_notification_info_overflow = 2131624906;
    public static final int summary_collapsed_preference_list = 2131624907;
    /**
     * text_cancel, resource_cancel (2131624631) and ui_core_text_cancel (2131625064) are three
     * distinct IDs. A caller gets whichever text its chosen field points to, and editing one entry
     * leaves the others unchanged.
     */
    public static final int text_cancel = 2131624909;
    public static final int text_ok = 2131624910;
    /**
     * Index 1123 (0x0463), 149 above text_ok. From here to the last field the values run without a
     * break to index 1138.
     */
    public static final int ui_core_123 = 2131625059;
    public static final int ui_core_abc = 2131625060;
    public static final int ui_core_amp = 2131625061;
    public static final int ui_core_expand_text_view_fold = 2131625062;
    public static final int ui_core_expand_text_view_unfold = 2131625063;
    public static final int ui_core_text_cancel = 2131625064;
    public static final int ui_core_text_complete = 2131625065;
    public static final int ui_core_text_day = 2131625066;
    public static final int ui_core_text_hour = 2131625067;
    public static final int ui_core_text_minute = 2131625068;
    public static final int ui_core_text_month = 2131625069;
    public static final int ui_core_text_second = 2131625070;
    public static final int ui_core_text_year = 2131625071;
    public static final int umeng_p_btn_detail = 2131625072;
    public static final int v7_preference_off = 2131625073;
    /**
     * 2131625074 is index 1138, or 0x0472, and is the highest string ID here. Every string field
     * in this class therefore lies between 0x7F0E0000 and 0x7F0E0472.
     */
    public static final int v7_preference_on = 2131625074;
}

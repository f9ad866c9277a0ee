/*
 * Holds integer identifiers for string resources, each a public static final int that code passes
 * to Android calls such as Context.getString or Resources.getString to fetch the matching text.
 * Every field except base_ccba_theme_tag is a compile-time constant, so referencing classes copy
 * the number into their own code. base_ccba_theme_tag gets its value in the static initializer
 * instead, so it is read from this class at run time. There are no methods, and no value changes
 * after the class is initialized.
 */
package com.symetor.asia.base;

/**
 * Declared final with only static members, so it cannot be subclassed and acts purely as a
 * namespace for the identifiers.
 */
public final class R$string {

	static {
		// Java allows a simple assignment to a static field before its declaration appears in the
		// text, so this block can set base_ccba_theme_tag even though the field is declared
		// further down. Because the value is not given in the declaration, the field is not a
		// constant expression: other classes read it when they run rather than copying the number
		// in, and it cannot serve as a switch case label.
		base_ccba_theme_tag = 2131623997;
	}

	/**
	 * Declarations are sorted neither by name nor by number; code looks values up by field name,
	 * so their order here has no effect.
	 */
	public final static int hide_bottom_view_on_scroll_behavior = 2131624087;
	public final static int mtrl_chip_close_icon_content_description = 2131624591;
	public final static int nav_app_bar_navigate_up_description = 2131624592;
	public final static int nav_app_bar_open_drawer_description = 2131624593;
	/**
	 * From this line through permission_never_ask_again_tips the numbers rise by exactly one per
	 * field, from 2131624594 to 2131624610. Each number must stay distinct from every other field
	 * in the class, since each one selects a different resource.
	 */
	public final static int password_toggle_content_description = 2131624594;
	public final static int path_password_eye = 2131624595;
	public final static int path_password_eye_mask_strike_through = 2131624596;
	public final static int path_password_eye_mask_visible = 2131624597;
	public final static int path_password_strike_through = 2131624598;
	public final static int permission_disabled = 2131624599;
	public final static int permission_failed = 2131624600;
	public final static int permission_group_calendar = 2131624601;
	public final static int permission_group_camera = 2131624602;
	public final static int permission_group_contacts = 2131624603;
	public final static int permission_group_location = 2131624604;
	public final static int permission_group_microphone = 2131624605;
	public final static int permission_group_phone = 2131624606;
	public final static int permission_group_sensors = 2131624607;
	public final static int permission_group_sms = 2131624608;
	public final static int permission_group_storage = 2131624609;
	public final static int permission_never_ask_again_tips = 2131624610;
	public final static int search_menu_title = 2131624896;
	public final static int status_bar_notification_info_overflow = 2131624906;
	public final static int summary_collapsed_preference_list = 2131624907;
	public final static int text_cancel = 2131624909;
	public final static int text_ok = 2131624910;
	/**
	 * Code should refer to these entries by field name rather than by their numbers, because
	 * renaming or removing a field breaks every reference to it when the code is built.
	 */
	public final static int ui_core_123 = 2131625059;
	public final static int ui_core_abc = 2131625060;
	public final static int ui_core_amp = 2131625061;
	public final static int ui_core_expand_text_view_fold = 2131625062;
	public final static int ui_core_expand_text_view_unfold = 2131625063;
	public final static int ui_core_text_cancel = 2131625064;
	public final static int ui_core_text_complete = 2131625065;
	public final static int ui_core_text_day = 2131625066;
	public final static int ui_core_text_hour = 2131625067;
	public final static int ui_core_text_minute = 2131625068;
	public final static int ui_core_text_month = 2131625069;
	public final static int ui_core_text_second = 2131625070;
	public final static int ui_core_text_year = 2131625071;
	public final static int umeng_p_btn_detail = 2131625072;
	public final static int v7_preference_off = 2131625073;
	public final static int v7_preference_on = 2131625074;
	/**
	 * The abc_ entries hold the lowest values in the class, starting at 2131623936 and climbing by
	 * one through 2131623962.
	 */
	public final static int abc_action_bar_home_description = 2131623936;
	public final static int abc_action_bar_up_description = 2131623937;
	public final static int abc_action_menu_overflow_description = 2131623938;
	public final static int abc_action_mode_done = 2131623939;
	public final static int abc_activity_chooser_view_see_all = 2131623940;
	public final static int abc_activitychooserview_choose_application = 2131623941;
	public final static int abc_capital_off = 2131623942;
	public final static int abc_capital_on = 2131623943;
	public final static int abc_menu_alt_shortcut_label = 2131623944;
	public final static int abc_menu_ctrl_shortcut_label = 2131623945;
	public final static int abc_menu_delete_shortcut_label = 2131623946;
	public final static int abc_menu_enter_shortcut_label = 2131623947;
	public final static int abc_menu_function_shortcut_label = 2131623948;
	public final static int abc_menu_meta_shortcut_label = 2131623949;
	public final static int abc_menu_shift_shortcut_label = 2131623950;
	public final static int abc_menu_space_shortcut_label = 2131623951;
	public final static int abc_menu_sym_shortcut_label = 2131623952;
	public final static int abc_prepend_shortcut_label = 2131623953;
	public final static int abc_search_hint = 2131623954;
	public final static int abc_searchview_description_clear = 2131623955;
	public final static int abc_searchview_description_query = 2131623956;
	public final static int abc_searchview_description_search = 2131623957;
	public final static int abc_searchview_description_submit = 2131623958;
	public final static int abc_searchview_description_voice = 2131623959;
	public final static int abc_shareactionprovider_share_with = 2131623960;
	public final static int abc_shareactionprovider_share_with_application = 2131623961;
	public final static int abc_toolbar_collapse_description = 2131623962;
	public final static int app_name = 2131623995;
	public final static int appbar_scrolling_view_behavior = 2131623996;
	/**
	 * A blank final field that gets its value only from the static block above. When another class
	 * reads this field, this class is initialized first.
	 */
	public final static int base_ccba_theme_tag;
	public final static int base_dev_switch_handle_session = 2131623998;
	public final static int base_dev_switch_market_poll = 2131623999;
	public final static int base_dev_switch_react_native_hot_update = 2131624000;
	public final static int base_dev_switch_report_error = 2131624001;
	public final static int base_dev_tab_switch = 2131624002;
	public final static int base_dev_text_certificate_switch = 2131624003;
	/**
	 * The biometric_error_ entries run consecutively from 2131624004 to 2131624008, one per error
	 * text.
	 */
	public final static int biometric_error_enrolled_fingerprints_change = 2131624004;
	public final static int biometric_error_fingerprints_not_enrolled = 2131624005;
	public final static int biometric_error_lock_screen_not_been_set = 2131624006;
	public final static int biometric_error_no_hardware_detected = 2131624007;
	public final static int biometric_error_version_not_supported = 2131624008;
	public final static int bottom_sheet_behavior = 2131624009;
	public final static int character_counter_content_description = 2131624020;
	public final static int character_counter_pattern = 2131624021;
	public final static int common_google_play_services_unknown_issue = 2131624056;
	public final static int expand_button_title = 2131624067;
	public final static int fab_transformation_scrim_behavior = 2131624068;
	public final static int fab_transformation_sheet_behavior = 2131624069;
	/**
	 * The graph_ entries run consecutively from 2131624076 to 2131624086, just below
	 * hide_bottom_view_on_scroll_behavior at 2131624087.
	 */
	public final static int graph_hand = 2131624076;
	public final static int graph_hundred_million = 2131624077;
	public final static int graph_last_right = 2131624078;
	public final static int graph_no_right = 2131624079;
	public final static int graph_pre_right = 2131624080;
	public final static int graph_rik = 2131624081;
	public final static int graph_stock_unit_no_en = 2131624082;
	public final static int graph_ten_thousand = 2131624083;
	public final static int graph_the_same_compare = 2131624084;
	public final static int graph_trillion = 2131624085;
	public final static int graph_yuan = 2131624086;
}

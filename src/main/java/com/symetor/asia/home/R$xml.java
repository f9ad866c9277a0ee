/*
 * Lists the int IDs of ten XML resources under type byte 0x11 (2131820546 is 0x7F110002), numbered
 * without a gap from index 2 to 11 and inlined into callers as compile-time constants.
 */
package com.symetor.asia.home;

public final class R$xml {
    public static final int resource_number_keyboard = 2131820546;
    public static final int resource_number_order_amount_keyboard = 2131820547;
    public static final int resource_number_order_amount_keyboard_blue = 2131820548;
    public static final int resource_number_order_keyboard = 2131820549;
    public static final int resource_number_order_keyboard_blue = 2131820550;
    public static final int ui_core_keyboard_number = 2131820551;
    public static final int ui_core_keyboard_popup = 2131820552;
    public static final int ui_core_keyboard_security_letter = 2131820553;
    public static final int ui_core_keyboard_security_number = 2131820554;
    public static final int ui_core_keyboard_security_symbol = 2131820555;
}

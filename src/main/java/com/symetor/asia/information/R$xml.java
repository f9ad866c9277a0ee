/*
 * Holds integer constants that identify packaged XML resources, so code refers to them by field
 * name; each is a compile-time constant, so Java inlines its value into the classes that use it.
 */
package com.symetor.asia.information;

public final class R$xml {
    public static final int resource_number_keyboard = 0x7f110002;
    public static final int resource_number_order_amount_keyboard = 0x7f110003;
    public static final int resource_number_order_amount_keyboard_blue = 0x7f110004;
    public static final int resource_number_order_keyboard = 0x7f110005;
    public static final int resource_number_order_keyboard_blue = 0x7f110006;
    /**
     * Values continue the same consecutive range as the entries above, and no two fields share a
     * value.
     */
    public static final int ui_core_keyboard_number = 0x7f110007;
    public static final int ui_core_keyboard_popup = 0x7f110008;
    public static final int ui_core_keyboard_security_letter = 0x7f110009;
    public static final int ui_core_keyboard_security_number = 0x7f11000a;
    public static final int ui_core_keyboard_security_symbol = 0x7f11000b;
}

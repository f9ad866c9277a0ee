/*
 * Holds constant integer identifiers for XML resources, which code passes by field name to Android
 * calls that load XML resources.
 */
package com.symetor.asia.base;

public final class R$xml {

	public final static int ui_core_keyboard_number = 2131820551;
	public final static int ui_core_keyboard_popup = 2131820552;
	public final static int ui_core_keyboard_security_letter = 2131820553;
	public final static int ui_core_keyboard_security_number = 2131820554;
	public final static int ui_core_keyboard_security_symbol = 2131820555;
}

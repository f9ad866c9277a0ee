/*
 * Implements (View) -> Unit, so an instance can stand wherever a click lambda is expected.
 */
package cn.belnorex.ui.core.wheel

import android.view.View

internal class TimePickerDialogClickListener(dialog: BaseWheelDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        throw NullPointerException()
    }
}

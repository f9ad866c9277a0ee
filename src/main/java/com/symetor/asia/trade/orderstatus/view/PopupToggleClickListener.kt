/*
 * Toggles a filter popup from its checkbox, deciding by whether the popup is showing rather than
 * by the box's own toggled state. It then forces the box to match and closes the other filters in
 * the controller's map.
 */
package com.symetor.asia.trade.orderstatus.view

import android.view.View
import android.widget.CheckBox
import app.popup.CustomPopupWindow

class PopupToggleClickListener(
    val popupWindow: CustomPopupWindow,
    val checkBox: CheckBox,
    val anchor: View,
    val filter: SkinAwareFilterController
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (popupWindow.isShowing) {
            checkBox.isChecked = false
            popupWindow.dismiss()
        } else {
            checkBox.isChecked = true
            popupWindow.showAsDropDown(anchor)
        }
        SkinAwareFilterController.uncheckOthers(view.id, filter.filters)
    }
}

/*
 * However the stock filter popup closes, this resets its side. The checkbox is unchecked, the
 * search view is hidden and the keyboard for the search field is dismissed.
 */
package com.symetor.asia.trade.orderstatus.view

import android.view.View
import android.widget.CheckBox
import android.widget.PopupWindow
import share.ShareHelper as PinyinUtils

class FilterPopupDismissListener(
    val checkBox: CheckBox,
    val popupWindow: StockFilterPopupWindow
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        checkBox.isChecked = false
        popupWindow.searchView.visibility = View.GONE
        PinyinUtils.hideKeyboard(
            popupWindow.context,
            popupWindow.search
        )
    }
}

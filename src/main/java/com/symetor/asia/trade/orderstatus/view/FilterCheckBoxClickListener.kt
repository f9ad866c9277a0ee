/*
 * Makes the stock filter popup follow its checkbox. A checked box shows the search view and opens
 * the popup, an unchecked one hides both, and the other filters close either way.
 */
package com.symetor.asia.trade.orderstatus.view

import android.os.Handler
import android.view.View
import android.widget.CheckBox
import app.popup.CustomPopupWindow
import java.util.LinkedHashMap

class FilterCheckBoxClickListener(
    val checkBox: CheckBox,
    val popupWindow: CustomPopupWindow,
    controller: SkinAwareFilterController,
    val filterMap: LinkedHashMap<String, Triple<CheckBox, CustomPopupWindow, View>>,
    val anchor: View
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // CheckBox toggles itself before the click listener runs, so isChecked already holds the
        // new state.
        if (checkBox.isChecked) {
            popupWindow.run {
                (this as StockFilterPopupWindow).searchView.visibility = View.VISIBLE
                // The popup is shown 100 ms later on this thread's looper, after uncheckOthers
                // below has closed the other popups.
                Handler().postDelayed(
                    {
                        showAsDropDown(
                            anchor
                        )
                    },
                    100
                )
            }
        } else {
            popupWindow.run {
                (this as StockFilterPopupWindow).searchView.visibility = View.GONE
                dismiss()
            }
        }
        SkinAwareFilterController.uncheckOthers(view.id, filterMap)
    }

}

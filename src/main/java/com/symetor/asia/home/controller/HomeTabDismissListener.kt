/*
 * Restores UI state when one of the home tab's popups closes, with the constructor id choosing
 * which popup's owner is handled. The fragment case re-checks the current-account label. The date
 * filter case re-applies the last chosen period. The order filter case resets the last chosen
 * type.
 */
package com.symetor.asia.home.controller

import android.widget.CheckBox
import android.widget.PopupWindow
import com.symetor.asia.home.R
import com.symetor.asia.trade.orderstatus.view.DateFilterPopupWindow
import com.symetor.asia.trade.orderstatus.view.OrderFilterPopupWindow

/**
 * The type of any depends on id: 0 is HomeTabFragment, 1 is DateFilterPopupWindow, 2 is
 * OrderFilterPopupWindow. A mismatch throws ClassCastException.
 */
class HomeTabDismissListener(private val any: Any, private val id: Int) : PopupWindow.OnDismissListener {

    override fun onDismiss() {
        when (id) {
            0 -> {
                // The label is re-checked only while the fragment is still attached, because
                // requireView needs a view.
                if (!(any as HomeTabFragment).isDetached) {
                    any.requireView().findViewById<CheckBox>(R.id.cb_current_label).isChecked = true
                }
            }
            1 -> {
                with(any as DateFilterPopupWindow) {
                    // Only "30" and "7" are restored, each by checking its option and pushing the
                    // period back to the view model; any other value leaves everything as it is.
                    when (viewModel.getLastSelectedPeriod()) {
                        "30" -> {
                            nearly30Days.isChecked = true
                            viewModel.updatePeriodFilterLiveDate("30")
                        }
                        "7" -> {
                            nearly7Days.isChecked = true
                            viewModel.updatePeriodFilterLiveDate("7")
                        }
                    }
                }
            }
            2 -> {
                (any as OrderFilterPopupWindow).viewModel.resetLastSelectedType()
            }
        }
    }
}

/*
 * Feeds PlaceOrderView either the stock shortcut model, for type DEFAULT, or input error states,
 * for any other type. An error becomes an alert only while the view is visible and an error is
 * set. The dialog is enqueued on the activity's action queue when the activity is an ActionHost,
 * and is shown at once otherwise.
 */
package com.symetor.asia.trade.shortcut.placeorder

import app.host.ActionHost
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import dialog.DialogAction
import trade.model.InputErrorState

class PlaceOrderShortcutObserver(val view: PlaceOrderView, val type: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (type) {
            DEFAULT -> view.updateStockInfo(t as StockTradeShortcutModel?)
            else -> {
                val bean = t as InputErrorState?
                if (view.visible && bean != null) {
                    // A state with no current error shows nothing.
                    val error = bean.currentError
                    error?.let {
                        val activity = view.activity
                        val message = activity.getString(it.messageRes)
                        val dialog = CommonDialogHelper.createAlertDialogWithDefaults(activity,
                                alertMsg = message)
                        if (activity is ActionHost) {
                            activity.actionQueue.enqueue(DialogAction().also { it.dialog = dialog })
                        } else {
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT = 0
    }
}

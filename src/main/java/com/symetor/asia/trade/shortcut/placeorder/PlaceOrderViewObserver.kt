/*
 * Dispatches LiveData values to PlaceOrderView by type: stock model changes, account changes, or
 * market status checks for every other type. For market status, a visible view whose checker holds
 * a current error gets an alert with that error's message, except for the statuses matched inline.
 * When the activity is an ActionHost, the dialog is handed to its action queue; otherwise it is
 * shown directly.
 */
package com.symetor.asia.trade.shortcut.placeorder

import app.host.ActionHost
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean
import dialog.DialogAction
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError

class PlaceOrderViewObserver(val view: PlaceOrderView, val type: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (type) {
            DEFAULT -> view.onStockModelChanged(t as StockTradeShortcutModel?)
            ACCOUNT_CHANGED -> view.onAccountChanged(t as TradeAccountBean?)
            else -> {
                // A null checker or a hidden view shows nothing; the checker is read only when
                // both tests pass.
                val checker = t as MarketStatusChecker?
                if (view.visible && checker != null) {
                    val stockStatusError = checker.currentStatus
                    if (stockStatusError != null) {
                        // These statuses are not reported with a dialog
                        val isAllow = when (stockStatusError) {
                            is MarketStatusError.StockStatusError.Delisted -> true
                            is MarketStatusError.StockStatusError.HaltTrade -> true
                            is MarketStatusError.StockStatusError.SuspendedIpo -> true
                            is MarketStatusError.StockStatusError.WaitIpo -> true
                            else -> false
                        }
                        // For example, a HaltTrade status sets isAllow to true and no dialog
                        // appears, while any status not listed falls through to the alert.
                        if (!isAllow) {
                            val activity = view.activity
                            val message = activity.getString(stockStatusError.messageRes)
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
    }

    companion object {
        const val DEFAULT = 0
        const val ACCOUNT_CHANGED = 1
    }
}

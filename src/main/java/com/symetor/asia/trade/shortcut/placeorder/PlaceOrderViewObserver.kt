package com.symetor.asia.trade.shortcut.placeorder

import app.host.ActionHost
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean
import dialogaction.DialogAction
import trade.model.MarketStatusChecker
import trade.model.StockStatusError

/**
 * One observer class serves several LiveData sources. The type value picks how the untyped value
 * is cast, so it must match the source this observer is attached to.
 */
class PlaceOrderViewObserver(private val view: PlaceOrderView, private val type: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (type) {
            DEFAULT -> PlaceOrderView.onStockModelChanged(view, t as StockTradeShortcutModel?)
            ACCOUNT_CHANGED -> PlaceOrderView.onAccountChanged(view, t as TradeAccountBean?)
            else -> {
                // Any type other than DEFAULT or ACCOUNT_CHANGED is treated as a
                // MarketStatusChecker.
                val checker = t as MarketStatusChecker?
                if (view.isVisible && checker != null) {
                    val stockStatusError = checker.currentStatus
                    if (stockStatusError != null) {
                        // These statuses are not reported with a dialog
                        val isAllow = when (stockStatusError) {
                            is StockStatusError.Restriction.Delisted -> true
                            is StockStatusError.Restriction.HaltTrade -> true
                            is StockStatusError.Restriction.SuspendedIpo -> true
                            is StockStatusError.Restriction.WaitIpo -> true
                            else -> false
                        }
                        if (!isAllow) {
                            val activity = view.activity
                            val message = activity.getString(stockStatusError.errorRes)
                            val dialog = CommonDialogHelper.createAlertDialogWithDefaults(activity,
                                    message = message)
                            // An ActionHost activity queues the dialog in its action queue; any
                            // other activity displays it at once.
                            if (activity is ActionHost) {
                                activity.actionQueue().enqueue(DialogAction().also { it.dialog = dialog })
                            } else {
                                dialog.display()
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

/*
 * Kind 0 replaces the activity adapter's items with the delivered list and redraws every row. Any
 * other kind reacts to a market status checker by showing an alert built from the current status
 * error. Delisted, halted, suspended-IPO and waiting-IPO statuses, a null checker and a null
 * status all produce no dialog.
 */
package com.symetor.asia.trade.orderamend

import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError

class OrderAmendListObserver (val activity: OrderAmendActivity, val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val owner = activity
        when(kind) {
            0 -> {

                // The cast is non-null, so a null value throws rather than clearing the list.
                val items = t as List<*>

                owner.adapter.items = items
                owner.adapter.notifyDataSetChanged()
            }
            else -> {


                val state = t as MarketStatusChecker?
                state?.run {
                    when (currentStatus) {
                        is MarketStatusError.StockStatusError.Delisted,

                        is MarketStatusError.StockStatusError.HaltTrade,

                        is MarketStatusError.StockStatusError.SuspendedIpo,

                        is MarketStatusError.StockStatusError.WaitIpo -> {
                        }
                        null -> Unit
                        else -> {
                            // A status without a message resource returns from onChanged, and no
                            // dialog is shown.
                            val errorRes = currentStatus?.messageRes ?: return
                            // error提示
                            val message = owner.getString(errorRes)
                            CommonDialogHelper.createAlertDialog(owner, message).show()
                        }
                    }
                }
            }
        }

    }
}

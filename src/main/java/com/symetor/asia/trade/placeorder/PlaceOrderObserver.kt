/*
 * Handles three kinds of updates for PlaceOrderFragment, chosen by type. Type 0 applies buying
 * power only when it belongs to the account currently selected. Type 1 swaps in a new adapter
 * list. Other types alert on a market status error while the fragment is visible, using the
 * activity's action queue when it is an ActionHost.
 */
package com.symetor.asia.trade.placeorder

import app.host.ActionHost
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import dialog.DialogAction
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError

class PlaceOrderObserver(val owner: PlaceOrderFragment, val type: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        @Suppress("UNCHECKED_CAST")
        when (type) {
            0 -> {
                val data = value as Pair<String, AccountBuyPowerAndMarginCash>?
                data?.run {
                    val accountNum = data.first
                    // This return leaves onChanged, so a response for account A that arrives after
                    // switching to B is dropped.
                    if (owner.accountViewModel.currentAccountNum != accountNum) return
                    val buyPowerCash = data.second
                    owner.updateBuyPower(buyPowerCash)
                }
            }

            1 -> value?.run {
                owner.adapter.items = this as MutableList<Any>
                // No diff is computed, so every row is rebound.
                owner.adapter.notifyDataSetChanged()
            }

            else -> {
                if (!owner.visible) return
                val checker = value as MarketStatusChecker?
                val status = checker?.currentStatus
                if (status != null) {
                    val context = owner.requireContext()
                    // Delisted, halted, suspended-IPO and waiting-IPO statuses end silently; every
                    // other status shows its own messageRes.
                    when (status) {
                        is MarketStatusError.StockStatusError.Delisted,
                        is MarketStatusError.StockStatusError.HaltTrade,
                        is MarketStatusError.StockStatusError.SuspendedIpo,
                        is MarketStatusError.StockStatusError.WaitIpo -> return

                        else -> {
                            val dialog = CommonDialogHelper.createAlertDialogWithDefaults(
                                context,
                                alertMsg = context.getString(status.messageRes)
                            )
                            owner.requireActivity().run {
                                // An ActionHost receives the dialog as a queued action instead of
                                // having it shown at once.
                                if (this is ActionHost) actionQueue.enqueue(DialogAction(dialog))
                                else dialog.show()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Routes one LiveData stream into PlaceOrderView, with the constructor's type choosing how each
 * untyped value is cast: buying-power pairs, the list of shown accounts, or a loading status.
 */
package com.symetor.asia.trade.shortcut.placeorder

import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.Status

class PlaceOrderAccountObserver(val view: PlaceOrderView, val type: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        when (type) {
            DEFAULT -> {
                val pair = t as Pair<String, AccountBuyPowerAndMarginCash>?
                if (pair != null) {
                    val (accountNum, model) = pair
                    // Results for any account other than the selected one are dropped, so they
                    // cannot overwrite the shown buying power.
                    if (view.currentAccount?.accountNum == accountNum) {
                        view.updateBuyPower(model)
                    }
                }
            }
            ACCOUNT_SHOWN -> {
                val accounts = t as List<*>?
                if (accounts != null) {
                    view.adapter.items = accounts
                    view.adapter.notifyDataSetChanged()
                }
            }
            else -> {
                // Every type other than the two constants lands here; only Status.Loading turns
                // loading on, and null or any other status turns it off.
                view.container?.onLoadingChanged(t as Status? == Status.Loading)
            }
        }
    }

    companion object {
        const val DEFAULT = 0
        const val ACCOUNT_SHOWN = 1
    }
}

/*
 * Observes LiveData for the order shortcut view. Kind 0 maps a Status to the loading listener and
 * the failed/loading/empty layout. Any other kind treats the value as a trade account and reloads
 * orders for it.
 */
package com.symetor.asia.trade.shortcut.order

import android.view.View
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean

class OrderShortCutStatusObserver(
    val view: OrderShortCutView,
    val kind: Int
) : Observer<Any> {

    override fun onChanged(t: Any?) {
        when(kind) {
            0 -> {
                val status = t as Status?
                val items = view.items
                val listener = view.listener
                // A null status leaves the layout and listener untouched.
                if (status == null) {
                    return
                }
                if (status is Status.Success) {
                    view.failedLoadingEmptyLayout.visibility = View.GONE
                    view.failedLoadingEmptyLayout.showContent()
                    listener?.onLoadingChanged(false)
                } else {
                    if (status is Status.Loading) {
                        listener?.onLoadingChanged(true)
                        // While loading or after a failure, the overlay covers the list only when
                        // no rows exist, so rows already shown stay visible.
                        if (items.isEmpty()) {
                            view.failedLoadingEmptyLayout.visibility = View.VISIBLE
                            view.failedLoadingEmptyLayout.showLoading()
                        }
                    } else if (status is Status.Failed) {
                        listener?.onLoadingChanged(false)
                        if (items.isEmpty()) {
                            view.failedLoadingEmptyLayout.visibility = View.VISIBLE
                            view.failedLoadingEmptyLayout.showFailed()
                        }
                    } else {
                        listener?.onLoadingChanged(false)
                    }
                }
            }
            else -> {
                // A null account is ignored. A new account first clears the shown rows, so orders
                // of the previous account do not remain while loadOrders runs.
                val tradeAccount = t as TradeAccountBean?
                if (tradeAccount != null) {
                    view.items.clear()
                    view.adapter.notifyDataSetChanged()
                    view.loadOrders()
                }
            }
        }

    }
}

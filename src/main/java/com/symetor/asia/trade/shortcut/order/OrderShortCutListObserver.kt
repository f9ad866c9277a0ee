package com.symetor.asia.trade.shortcut.order

import android.view.View
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import app.order.OrderItem

/**
 * Kind 0 filters the order list for the page's stock (the key kind 11 sets). Other kinds reload
 * orders once a Status turns to Success.
 */
class OrderShortCutListObserver(
    val view: OrderShortCutView,
    val kind: Int
) : Observer<Any> {

    override fun onChanged(t: Any?) {
        when(kind) {
            0 -> {
                val orderItems: List<OrderItem>? = t as List<OrderItem>?
                val items = view.items
                if (orderItems != null) {
                    // Only orders of the page's stock are shown
                    val list: MutableList<OrderItem> = ArrayList()
                    for (orderItem: OrderItem in orderItems) {
                        if (orderItem.stockCode == view.tradeAccountNum) {
                            list.add(orderItem)
                        }
                    }
                    // When no order matches, the rows already shown are cleared and the empty
                    // state appears.
                    if (list.isEmpty()) {
                        items.clear()
                        view.adapter.notifyDataSetChanged()
                        view.failedLoadingEmptyLayout.visibility = View.VISIBLE
                        view.failedLoadingEmptyLayout.showEmpty()
                        return
                    }
                    view.failedLoadingEmptyLayout.visibility = View.GONE
                    items.clear()
                    items.addAll(list)
                    view.adapter.notifyDataSetChanged()
                }
            }
            else -> {
                val status = t as Status?
                if (status is Status.Success) {
                    view.loadOrders()
                }
            }
        }

    }
}

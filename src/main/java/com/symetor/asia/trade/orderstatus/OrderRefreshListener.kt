/*
 * Sends swipe-to-refresh gestures and order item events to requestData. Only a swipe sets
 * refreshing, so that load shows the swipe spinner.
 */
package com.symetor.asia.trade.orderstatus

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.order.OrderItemEvent
import io.reactivex.functions.Consumer

class OrderRefreshListener(val fragment: OrderTabFragment) :
    SwipeRefreshLayout.OnRefreshListener, Consumer<OrderItemEvent?> {
    override fun onRefresh() {
        fragment.refreshing = true
        fragment.requestData()
    }

    override fun accept(t: OrderItemEvent?) {
        fragment.requestData()
    }
}

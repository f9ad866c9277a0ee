/*
 * Acts as a LiveData observer whose kind picks one of three behaviours, with the owner cast to
 * match. Kind 0 renders a Status on an OrderTabFragment, and kind 1 reloads that fragment when a
 * Status turns to Success. Any other kind passes the value to OrderDetailActivity.showOrderDetail.
 * A kind paired with the wrong owner type throws ClassCastException on the first change.
 */
package com.symetor.asia.trade.orderstatus

import androidx.lifecycle.Observer
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewmodel.OrderQuery
import app.order.OrderItem

class OrderStatusObserver2(val owner: Any?, val kind: Int) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                val self = owner as OrderTabFragment
                val status = t as Status?
                val items = self.orderItems
                // A null status is ignored and the views stay as they are.
                if (status != null) {
                    self.run {
                        when (status) {
                            is Status.Success -> {
                                // Success and failure both stop the swipe spinner and show the
                                // content area. A failure then appears, if at all, as a list
                                // entry.
                                requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order).isRefreshing =
                                    false
                                requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
                                    .showContent()
                            }
                            is Status.Failed -> {
                                requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order).isRefreshing =
                                    false
                                requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
                                    .showContent()
                                // only the failure entry is shown when no order has been listed yet
                                if (items.size == 1 || items[items.size - 2] is OrderQuery) {
                                    items.clear()
                                    items.add(Status.Failed(status.error))
                                    addFoot()
                                    adapter.notifyDataSetChanged()
                                }
                            }
                            is Status.Loading -> {
                                // OrderRefreshListener sets refreshing on a swipe, so a swipe
                                // shows the small spinner while other loads cover the page with
                                // the loading view.
                                if (refreshing) {
                                    requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_refresh_order).isRefreshing =
                                        true
                                } else {
                                    requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
                                        .showLoading()
                                }
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
            1 -> {
                val self = owner as OrderTabFragment
                (t as Status?)?.apply {
                    if (this is Status.Success) self.requestData()
                }
            }
            else -> {
                val self = owner as OrderDetailActivity
                self.showOrderDetail(t as OrderItem?)
            }
        }
    }
}

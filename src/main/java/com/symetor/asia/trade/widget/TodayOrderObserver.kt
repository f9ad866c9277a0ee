/*
 * Drives a TodayOrderView from Status emissions. With kind 0 it moves the view's
 * failed/loading/empty layout between states. Any other kind only reacts to Success, by asking the
 * view to request its orders again.
 */
package com.symetor.asia.trade.widget

import android.view.View
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status

/**
 * 监听今日订单状态
 * kind 为 0 时切换加载/失败视图，否则在成功后重新请求订单
 */
class TodayOrderObserver(val todayOrderView: TodayOrderView, val kind: Int) :
    Observer<Any> {
    override fun onChanged(t: Any?) {
        // A non-null value that is not a Status throws ClassCastException here. Null passes the
        // cast and matches none of the branches, so nothing happens.
        val next = t as Status?
        when (kind) {
            0 -> {
                val orders = todayOrderView.orderItems
                when (next) {
                    is Status.Success -> {
                        // Success hides the state layout whether or not any orders are present.
                        with(todayOrderView.failedLoadingEmptyLayout) {
                            visibility = View.GONE
                            showContent()
                        }
                    }
                    is Status.Loading -> {
                        // Loading and failure are only shown over an empty list, so a refresh that
                        // already has orders keeps them visible.
                        if (orders.isEmpty()) {
                            Logs.info("TodayOrderView show loading view")
                            with(todayOrderView) {
                                failedLoadingEmptyLayout.visibility = View.VISIBLE
                                failedLoadingEmptyLayout.showLoading()
                            }
                        }
                    }
                    is Status.Failed -> {
                        if (orders.isEmpty()) {
                            Logs.info("TodayOrderView show failed view")
                            with(todayOrderView) {
                                failedLoadingEmptyLayout.visibility = View.VISIBLE
                                failedLoadingEmptyLayout.showFailed()
                            }
                        }
                    }
                    else -> Unit
                }
            }
            else -> {
                // This branch covers every kind other than 0, not only 1.
                if (next is Status.Success) {
                    todayOrderView.requestOrders()
                }
            }
        }
    }
}

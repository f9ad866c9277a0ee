/*
 * Pushes an order detail result into the view model. Type 0 expects an OrderItem and writes the
 * Success status before it stores the item. Any other type expects a Throwable, which becomes
 * Failed and is logged.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import app.order.OrderItem
import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status

class OrderDetailResultConsumer constructor(@JvmField val viewModel: OrderDetailViewModel,
                                            @JvmField val type: Int
) : ResultConsumer {

    override fun accept(t: Any) {

        when (type) {
            0 -> {
                t as OrderItem
                viewModel.status.value = Status.Success
                viewModel.orderItem.value = t
            }
           else -> {
               val throwable = t as Throwable
               viewModel.status.value = Status.Failed(throwable)
               Logs.facade.error("query today order failed, error = " + throwable)
           }

        }

    }

}

/*
 * Maps an Rx event onto the detail view model's status. Type 0 expects the subscription Disposable
 * and sets Loading. Every other type expects a Throwable, sets Failed with it and logs the error.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.disposables.Disposable

class OrderDetailLoadingConsumer constructor(@JvmField val viewModel: OrderDetailViewModel,
                                             @JvmField val type: Int
) : ResultConsumer {

    override fun accept(t: Any) {

        when (type) {
            0 -> {
                t as Disposable
                viewModel.status.value = Status.Loading
            }
            else ->{
                val throwable = t as Throwable
                viewModel.status.value = Status.Failed(throwable)
                Logs.facade.error("query today order failed, error = " + throwable)
            }

        }

    }

}

/*
 * An RxJava Consumer for the broker holding ratio request whose behaviour depends on type. Type 0
 * reacts to the start of a request by showing the loading view and logging the market and security
 * codes being queried. Any other type treats the received value as the request's Throwable and
 * routes it to an error display.
 */
package com.symetor.asia.market.detail.broker

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import errors.ExceptionMapperManager

class BrokerHoldingRatioConsumer(private val activity: BrokerHoldingRatioActivity, private val type: Int) : io.reactivex.functions.Consumer<Any?> {

    override fun accept(obj: Any?) {
        when (type) {
            0 -> {
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                val securityBasicInfo = activity.securityBasicInfo
                Logs.e("start to request broker ratio data, show loading view, marketCode = ${securityBasicInfo.marketCode}, stockCode = ${securityBasicInfo.securityCode}")
            }
            else -> {
                // The cast assumes this consumer is used as an error handler; a value that is not
                // a Throwable fails here.
                val e = obj as Throwable
                // An error code of -1 shows the failed state, whose reload view retries. Any other
                // code is passed to CommonUtils.showNetworkError with the activity.
                if (ExceptionMapperManager.toErrorCode(e) != -1)
                    app.util.CommonUtils.showNetworkError(activity, e)
                else
                    activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
            }
        }
    }
}

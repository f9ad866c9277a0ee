/*
 * A Consumer whose behaviour is chosen by kind. With kind 0 it receives the subscription's
 * Disposable, switches the status layout to loading and logs the request start. With any other
 * kind it receives the result list and logs success with the activity's market and stock code. As
 * a retry listener it asks the activity to load the agency ratings again.
 */
package app.callback2

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeActivity
import io.reactivex.disposables.Disposable

class AnalystRatingChangeCallbacks(val activity: AnalystRatingChangeActivity, val kind: Int) :
    io.reactivex.functions.Consumer<Any?>, FailedLoadingEmptyLayout.RetryListener {

    override fun accept(o: Any?) {
        when (kind) {
            0 -> {
                // With kind 0 the argument must be a Disposable, or the cast throws
                // ClassCastException.
                val d = o as Disposable
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                Logs.facade.info("start to request analyst rating change data, marketCode = " + activity.marketCode + ", stockCode = " + activity.stockCode)
            }
            else -> {
                val l = o as List<*>
                Logs.facade.info("get analyst rating change data success, marketCode = " + activity.marketCode + ", stockCode = " + activity.stockCode)
            }
        }
    }

    override fun onRetry() {
        activity.loadAgencyRatings()
    }
}

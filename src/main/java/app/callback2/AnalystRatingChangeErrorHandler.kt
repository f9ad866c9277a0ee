/*
 * A Consumer for a failed rating change request, with behaviour chosen by kind. Kind 0 only logs
 * the error message with the market and stock code. Any other kind switches the status layout to
 * its failed state and shows the network error dialog.
 */
package app.callback2

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeActivity

class AnalystRatingChangeErrorHandler(val activity: AnalystRatingChangeActivity, val kind: Int) :
    io.reactivex.functions.Consumer<Any?> {

    override fun accept(o: Any?) {
        // A non-Throwable argument throws ClassCastException before kind is checked.
        val e = o as Throwable
        when (kind) {
            0 -> {
                Logs.facade.error("get analyst rating change data failed, marketCode = " + activity.marketCode + ", stockCode = " + activity.stockCode + ", error = " + e.message)
            }
            else -> {
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showFailed()
                app.util.CommonUtils.showNetworkErrorDialog(activity, e)
            }
        }
    }
}

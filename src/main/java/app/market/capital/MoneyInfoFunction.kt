/*
 * Serves CapitalFlowPage's polling chain in one of two roles chosen by mode. Mode 0 maps each
 * interval tick to a fresh money-info request for the page's current codes. Any other mode turns a
 * Response into its MoneyInfoResp payload and switches the page to content.
 */
package app.market.capital

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.utils.ActionException
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.market.MoneyInfoResp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class MoneyInfoFunction(
    val page: CapitalFlowPage,
    val mode: Int
) : Function<Any, Any> {
    override fun apply(any: Any): Any = when (mode) {
        0 -> ApiProviders.marketProvider.getMoneyInfo(page.marketCode, page.stockCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .toObservable()
        else -> (any as Response<*>)  // getMoneyInfo answers Response (code, data, msg)
            .run {
                if (!isSuccess) {
                    // A failed response throws here, which ends the stream, and a null code
                    // becomes -1.
                    throw ActionException(code ?: -1, error)
                }
                Logs.info("get money info success, marketCode = %s, stockCode = %s", page.marketCode, page.stockCode)
                // Content is shown before the value is returned, so it is already visible when the
                // consumer receives the data.
                page.emptyLayout.showContent()
                data as MoneyInfoResp
            }
    }
}

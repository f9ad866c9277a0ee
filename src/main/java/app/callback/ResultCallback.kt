/*
 * Serves as one RxJava callback whose integer type picks its behaviour. As a Consumer, accept logs
 * the start or failure of many unrelated requests, and for one type it hands a session error to
 * the current screen. As a Mapper, apply turns raw responses into app models: a stock list, a
 * login id string or an order form. Both methods switch on the same type. A type that only one
 * method lists falls into the other method's else branch if that method is called.
 */
package app.callback

import android.app.Activity
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import cn.belnorex.logger.Logs
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.network.model.market.SoltaDorResp
import com.symetor.asia.network.model.market.SearchResp
import com.symetor.asia.network.model.trade.resp.OrderFeeItem
import com.symetor.asia.network.model.trade.resp.PlaceShOrderResp
import com.symetor.asia.network.model.user.SimulatedLoginResp
import com.google.common.base.Optional
import app.hex.NumberFormatUtils
import app.trade.order.FeeSummaryMapper
import trade.model.OrderFormBean

/**
 * The type is fixed at construction and never changes, so one instance always takes the same
 * branch; for example, type 3 always logs a failed sh order in accept.
 */
class ResultCallback(val type: Int) : Consumer<Any?>, Mapper<Any?, Any?> {

    /**
     * This constructor always produces type 26, the branch in apply that maps a place-order
     * response to an OrderFormBean.
     */
    constructor(feeSummaryMapper: FeeSummaryMapper) : this(26)

    /**
     * Every branch that casts t to Throwable needs a non-null Throwable, or the cast throws.
     * Branches 0, 6, 19, 22, 25 and else ignore t entirely.
     */
    override fun accept(t: Any?) {
        when (type) {
            0 -> {
                Logs.info("start pre hk order request")
            }
            1 -> {
                val e = t as Throwable
                Logs.info("query portfolio margin trade detail failed, error = $e")
            }
            2 -> {
                val e = t as Throwable
                Logs.error("get sh place order base info failed, error = $e")
            }
            3 -> {
                val e = t as Throwable
                Logs.error("make sh order failed, error = $e")
            }
            4 -> {
                val e = t as Throwable
                Logs.info("query inq controller failed, error = $e")
            }
            5 -> {
                val e = t as Throwable
                Logs.error("get recent stock from database failed, error = $e")
            }
            6 -> {
                Logs.info("start get watchlist from sharePreference")
            }
            9 -> {
                val e = t as Throwable
                Logs.error("get analysis info failed, error = ${e.message}")
            }
            13 -> {
                Logs.error("request company detail data failed, error = %s", (t as Throwable).message)
            }
            14 -> {
                Logs.error("request business commentary data failed, error = %s", (t as Throwable).message)
            }
            15 -> {
                Logs.error("request company executive data failed, error = %s", (t as Throwable).message)
            }
            16 -> {
                Logs.error("request share split data failed, error = %s", (t as Throwable).message)
            }
            17 -> {
                Logs.error("request stock dividend data failed, error = %s", (t as Throwable).message)
            }
            19 -> {
                Logs.info("start to get advertising info by google play service")
            }
            20 -> {
                val e = t as Throwable
                Logs.info("request acmebank login failed, error = "
                        + e.message
                )
            }
            22 -> {
                Logs.info("start to acmesoft login")
            }
            23 -> {
                val e = t as Throwable
                // If no current activity is available, the session error is dropped without being
                // logged or shown.
                val activity = AppActivityManager.instance.currentActivity?.get() as Activity?
                if (activity != null) {
                    MarketUtils.handleSessionError(activity, e)
                }
            }
            24 -> {
                val e = t as Throwable
                Logs.error("query acmebank protocols failed, error = ${e.message}")
            }
            25 -> {
                Logs.info("login start to get action salt")
            }
            else -> {
                Logs.info("query favorite list success")
            }
        }
    }

    /**
     * Returns a different model per type. The caller must pass the input type each branch casts
     * to, or a ClassCastException is thrown.
     */
    override fun apply(t: Any?): Any? {
        return when (type) {
            7 -> {
                // Guava's Optional.get throws IllegalStateException when the value is absent, so
                // type 7 needs a present SoltaDorResp.
                val optional = t as Optional<*>
                optional.get() as SoltaDorResp
            }
            18 -> {
                val response = t as SearchResp
                Logs.info("search mapping applying")
                // A null response, null docs or an empty docs list all give an empty list.
                // Otherwise each doc becomes one StockBaseBean with its six fields in the same
                // order.
                val docs = response.response?.docs
                if (docs != null && !docs.isEmpty()) {
                    response.response.docs.map {
                        StockBaseBean(
                            it.marketCode,
                            it.stockCode,
                            it.chineseName,
                            it.traditionalName,
                            it.englishName,
                            it.stockType
                        )
                    }
                } else {
                    emptyList<StockBaseBean>()
                }
            }
            21 -> {
                val response = t as SimulatedLoginResp
                // A missing uin yields an empty string rather than null.
                response.uin ?: ""
            }
            26 -> {
                val response = t as PlaceShOrderResp
                // A null feeList stays null and is passed as is to buildFeeSummary. Null items
                // still produce an OrderFeeItem with null type, currency and fee.
                val feeList = response.feeList?.map {
                    OrderFeeItem(it?.type, it?.currency, it?.fee)
                }
                // The two destructured values become the last two OrderFormBean arguments.
                val (supportFeeSummary, feeSummary) = FeeSummaryMapper.buildFeeSummary(feeList)
                // Long.parseLong accepts only plain digits with an optional sign. "1500" gives
                // 1500, while "1,500", "1.5" or a null amount throw NumberFormatException and give
                // 0.
                val totalQuantity = try {
                    java.lang.Long.parseLong(response.amount)
                } catch (e: NumberFormatException) {
                    0L
                }
                OrderFormBean(
                    response.orderValue ?: "",
                    response.currency ?: "",
                    NumberFormatUtils.formatUnsigned(3, response.price, response.price) ?: "",
                    NumberFormatUtils.formatUnsigned(3, response.stopLossPrice, response.stopLossPrice) ?: "",
                    totalQuantity,
                    false,
                    response.isNegativeSellWarning ?: false,
                    supportFeeSummary,
                    feeSummary
                )
            }
            else -> {
                // This branch is the same mapping as type 18 without the log line, and every other
                // type must supply a SearchResp here.
                val response = t as SearchResp
                val docs = response.response?.docs
                if (docs != null && !docs.isEmpty()) {
                    response.response.docs.map {
                        StockBaseBean(
                            it.marketCode,
                            it.stockCode,
                            it.chineseName,
                            it.traditionalName,
                            it.englishName,
                            it.stockType
                        )
                    }
                } else {
                    emptyList<StockBaseBean>()
                }
            }
        }
    }

}

package com.symetor.asia.middleware.net.wrapper

import app.hex.NumberFormatUtils
import app.rx.functions.Mapper
import app.trade.order.FeeSummaryMapper
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.trade.resp.OrderFeeItem
import com.symetor.asia.network.model.trade.resp.PlaceHkOrderResp
import io.reactivex.functions.Consumer
import trade.model.OrderFormBean

/**
 * Shared Rx callback around one value of the request it serves ([target]: a market id, a news id,
 * a language tag, a file title, an order type code); [kind] selects the behaviour.
 */
class NewsActionHandler(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Consumer<Any?>, Mapper<Any?, Any?> {

    /**
     * The order form of a Hong Kong order preview (kind [HK_ORDER_FORM]); requestModel is the
     * order page's fee summary mapper.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(orderTypeCode: String, requestModel: FeeSummaryMapper) : this(orderTypeCode, HK_ORDER_FORM)

    /**
     * Kind 0 is the success log of the market content request, kind 4 the error log of a news
     * report.
     */
    override fun accept(value: Any?) {
        when (kind) {
            0 -> Logs.facade.info("get cms content success, market = $target")
            4 -> Logs.facade.error("report news failed, newsId = $target, error = ${(value as Throwable).message}")
            else -> Logs.facade.info("news action done, target = $target")
        }
    }

    /**
     * Kind [HK_ORDER_FORM] turns a Hong Kong order preview into the order form the confirm dialog
     * shows (as app/callback/ResultCallback does for Shanghai); kinds 1 and 6 pair the value with
     * the target, e.g. (language tag, server config response) or (download title, downloaded
     * file).
     */
    override fun apply(value: Any?): Any? {
        if (kind == HK_ORDER_FORM) {
            val response = value as PlaceHkOrderResp
            val feeList = response.feeList?.map {
                OrderFeeItem(it.type, it.currency, it.fee)
            }
            val (supportFeeSummary, feeSummary) = FeeSummaryMapper.buildFeeSummary(feeList)
            // Unparsable quantities (null, blank, "1,000") become 0.
            val totalQuantity = try {
                java.lang.Long.parseLong(response.amount)
            } catch (e: NumberFormatException) {
                0L
            }
            // An "all or nothing" answer (rsALO_FLG "Y") has no reference price; Hong Kong answers
            // carry no negative-sell flag.
            return OrderFormBean(
                response.orderValue ?: "",
                response.currency ?: "",
                NumberFormatUtils.formatUnsigned(3, response.price, response.price) ?: "",
                NumberFormatUtils.formatUnsigned(3, response.stopLossPrice, response.stopLossPrice) ?: "",
                totalQuantity,
                "Y" == response.aloFlg,
                false,
                supportFeeSummary,
                feeSummary
            )
        }
        return Pair(target, value)
    }

    companion object {
        const val HK_ORDER_FORM = 2
    }
}

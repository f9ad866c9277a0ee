/*
 * Holds shared trade helpers: a dash placeholder for empty text, the help link under the order
 * info, the order types offered and two trade reference links. The links are stored as lambdas
 * that read ServerConfig only when invoked, so they use the configuration current at call time
 * rather than at construction.
 */
package com.symetor.asia.trade.helper

import android.text.TextUtils
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.HelpLink
import trade.model.OrderType
import trade.model.UrlConfig

object TradeHelper {

    fun valueOrDash(orig: String?): String {
        // TextUtils.isEmpty is true for null, so the non-null assertion is reached only with a
        // non-empty string. For example, null or "" gives "--" and "5" gives "5".
        return if (TextUtils.isEmpty(orig)) "--" else orig!!
    }

    /**
     * The getter builds a new HelpLink on each access. Its lambda maps stop-loss to
     * stopLoseOrderUrl, market to marketPriceOrderUrl, and any other type, null included, to
     * generalOrderUrl.
     */
    val nextStepLinkBean: HelpLink
        get() = HelpLink(R.string.trade_order_info_bottom_hint, R.string.trade_order_info_bottom_link_hint) { orderType ->
            if (orderType == OrderType.OrderTypeStopLoss) {
                ServerConfig.getInstance().stopLoseOrderUrl
            } else if (orderType == OrderType.OrderTypeMarket) {
                ServerConfig.getInstance().marketPriceOrderUrl
            } else {
                ServerConfig.getInstance().generalOrderUrl
            }
        }

    /**
     * Returns either a one-element list with only the limit type or all six types in a fixed
     * order; the List<*> type means callers must cast the elements.
     */
    fun getOrderTypes(): List<*>{

        return if (MarketUtils.isMainlandMarket("hk")) {
            listOf(
                OrderType.OrderTypeLimit)
        } else {
            listOf(
                OrderType.OrderTypeElo,
                OrderType.OrderTypeSpecialLimit,
                OrderType.OrderTypeLimit,
                OrderType.OrderTypeMarket,
                OrderType.OrderTypeAlo,
                OrderType.OrderTypeStopLoss
            )
        }
    }

    fun getTradeLinkItems(): List<UrlConfig> {
        return listOf(
            UrlConfig(R.string.resource_trade_type_definition) {
                val config = ServerConfig.getInstance()
                if (config.tradeUrl != null && config.tradeUrl.getGlossaryUrl() != null) {
                    config.tradeUrl.getGlossaryUrl()!!
                } else {
                    ""
                }
            },
            UrlConfig(R.string.resource_financing_list) {
                val config = ServerConfig.getInstance()
                if (config.tradeUrl != null && config.tradeUrl.getFinancingStockListUrl() != null) {
                    config.tradeUrl.getFinancingStockListUrl()!!
                } else {
                    ""
                }
            }
        )
    }
}

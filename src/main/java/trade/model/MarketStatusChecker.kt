/*
 * Tracks the active market and stock statuses and answers whether trading is blocked. Callers add
 * singleton statuses to statusSet, and both checks are plain lookups in it. currentStatus is kept
 * separately and neither check reads it.
 */
package trade.model

import trade.model.MarketStatusError.StockStatusError.Delisted
import trade.model.MarketStatusError.StockStatusError.HaltTrade
import trade.model.MarketStatusError.StockStatusError.SuspendedIpo
import trade.model.MarketStatusError.StockStatusError.WaitIpo

class MarketStatusChecker {

    var currentStatus : MarketStatusError? = null
    val statusSet : LinkedHashSet<MarketStatusError> = LinkedHashSet()

    /**
     * 市场整体不可交易（市场未开市/无交易权限/股票不可交易）
     */
    fun isMarketUnavailable() : Boolean {
        // Any stock-level status also counts here, so whenever isStockUnavailable is true this is
        // true too.
        return statusSet.contains(MarketStatusError.MarketClosed)
                || statusSet.contains(MarketStatusError.NoPermission)
                || isStockUnavailable()
    }

    /**
     * 股票不可交易（退市/停牌/待上市/暂停上市）
     */
    fun isStockUnavailable() : Boolean {
        return statusSet.contains(Delisted)
                || statusSet.contains(HaltTrade)
                || statusSet.contains(WaitIpo)
                || statusSet.contains(SuspendedIpo)
    }

}

/*
 * Logs a stock query by kind. Kinds 0 to 2 log the start of a notice list, finance indicator or
 * quote request, and any other kind logs a failed trade quote with value as the error.
 */
package app.mapper

import io.reactivex.functions.Consumer
import cn.belnorex.logger.Logs

/**
 * StockQuoteLogger implementation of Consumer.
 */
class StockQuoteLogger(
    private val marketCode: String,
    private val stockCode: String,
    private val kind: Int
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> Logs.info("start to getStockNoticeListData, key = $marketCode, stockCode = $stockCode")
            1 -> Logs.info("start to query finance indicator, marketCode = $marketCode, stockCode = $stockCode")
            2 -> Logs.info("start to get stock quote, marketCode = $marketCode, securityCode = $stockCode")
            else -> Logs.error("query trade quote failed stock mark = $marketCode$stockCode, error = $value")
        }
    }
}

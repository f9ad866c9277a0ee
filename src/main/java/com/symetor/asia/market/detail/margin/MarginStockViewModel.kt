/*
 * Holds the margin stock screen's load status and its latest converted quote list. statusLiveData
 * starts at Loading. updateQuote turns a MarginStockResp into a MarginStockInfo with no null
 * fields and posts it to quoteLiveData, which the activity observes.
 */
package com.symetor.asia.market.detail.margin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.MarginStockResp
import margin.stock.MarginStockInfo
import margin.stock.MarginStockItem2

class MarginStockViewModel : ViewModel() {
    val quoteLiveData = MutableLiveData<MarginStockInfo?>()
    val statusLiveData = MutableLiveData<Status>().apply { value = Status.Loading }

    fun updateQuote(marketCode: String, quoteResult: MarginStockResp) {
        var showDelayedTag = false
        // Only the exact string "1" turns the delayed tag on; null, "0" or any other value leaves
        // it off.
        if ("1" == quoteResult.delay) {
            showDelayedTag = true
        }
        val tip = quoteResult.tip ?: ""

        // currTime stays -1 when currQuoteTime is not a decimal long, since Long.parseLong throws
        // NumberFormatException for null as well. For example, "abc" or null gives -1, while
        // "12345" gives 12345.
        var currTime = -1L
        try {
            currTime = java.lang.Long.parseLong(quoteResult.currQuoteTime)
        } catch (e: NumberFormatException) {
        }

        var quotes: MutableList<MarginStockItem2> = java.util.ArrayList()
        // A null list gives an empty quotes list, and null entries are skipped. Null fields become
        // "", and a missing colorType becomes 2.
        quoteResult.list?.forEach {
            it?.let { item ->
                val marginStockItem2 = MarginStockItem2(
                    marketCode = marketCode,
                    stockCode = item.stockCode ?: "",
                    lastPrice = item.lastPrice ?: "",
                    changeRatio = item.changeRatio ?: "",
                    stockName = item.stockName ?: "",
                    englishName = item.englishName ?: "",
                    stockType = item.stockType ?: "",
                    colorType = item.colorType ?: 2,
                    mortgageRate = item.mortgageRate ?: "",
                    delayed = "1" == item.delay
                )
                quotes.add(marginStockItem2)
            }
        }
        val listInfo = MarginStockInfo(
            enabled = showDelayedTag,
            title = tip,
            timestamp = currTime,
            marginStockList = quotes
        )
        // Setting value replaces the whole info object and must happen on the main thread.
        quoteLiveData.value = listInfo
    }
}

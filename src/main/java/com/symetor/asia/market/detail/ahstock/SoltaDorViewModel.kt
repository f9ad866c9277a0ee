/*
 * Turns a market rank response into one SoltaDorData2 and posts it on rankLiveData. handleResponse
 * parses the quote time, reads the delay flags and maps each non-null list entry to an item with
 * optional price quotes. statusLiveData starts as Loading, and handleResponse never updates it.
 */
package com.symetor.asia.market.detail.ahstock

import app.soltador.SoltaDorData2
import app.soltador.SoltaDorItem2
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.SoltaDorResp
import com.google.common.collect.PriceQuote

class SoltaDorViewModel : ViewModel() {

    val rankLiveData = MutableLiveData<SoltaDorData2>()

    val statusLiveData = MutableLiveData<Status>().apply {
        value = Status.Loading
    }

    fun handleResponse(resp: SoltaDorResp) {
        val currQuoteTime: String? = resp.currQuoteTime
        // Stays -1 when currQuoteTime is null or not a whole number, because parseLong throws
        // NumberFormatException for both; "abc" gives -1, "1700" gives 1700.
        var quoteTime = -1L
        try {
            quoteTime = java.lang.Long.parseLong(currQuoteTime)
        } catch (e: NumberFormatException) {
        }
        // Only the exact string "1" counts as delayed; "0", "true" or null all give false.
        val delay = resp.delay == "1"
        val hkDelay = resp.hkDelay == "1"
        val shDelay = resp.shDelay == "1"
        val tip: String = resp.tip ?: ""
        val items = resp.list
        val soltaDorItems: List<SoltaDorItem2>
        if (items != null) {
            val mappedItems = ArrayList<SoltaDorItem2>()
            for (item in items) {
                // Null entries are skipped
                if (item != null) {
                    val hsData = item.hsData
                    // A missing hsData yields a null quote rather than a blank one. Missing fields
                    // inside present data default to empty strings and colour type 2.
                    val hsQuote = if (hsData != null) {
                        PriceQuote(
                            hsData.currentPrice ?: "",
                            hsData.upDownRate ?: "",
                            hsData.colorType ?: 2
                        )
                    } else {
                        null
                    }
                    val hkData = item.hkData
                    val hkQuote = if (hkData != null) {
                        PriceQuote(
                            hkData.currentPrice ?: "",
                            hkData.upDownRate ?: "",
                            hkData.colorType ?: 2
                        )
                    } else {
                        null
                    }
                    // The constructor takes hkQuote before hsQuote, the reverse of the order they
                    // are built in above.
                    mappedItems.add(
                        SoltaDorItem2(
                            item.marketId ?: "",
                            item.stockCode ?: "",
                            item.stockName ?: "",
                            item.rate ?: "",
                            item.englishName ?: "",
                            hkQuote,
                            hsQuote
                        )
                    )
                }
            }
            soltaDorItems = mappedItems
        } else {
            // A null list still publishes data, with no items.
            soltaDorItems = emptyList()
        }

        val soltaDorData = SoltaDorData2(quoteTime, tip, delay, hkDelay, soltaDorItems)
        // Setting value directly requires the main thread, as LiveData.setValue enforces.
        rankLiveData.value = soltaDorData
    }
}

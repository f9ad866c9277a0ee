/*
 * Fluent builder in which setIndex and setMarketId pass their values to setParam under index and
 * marketId and return this to chain. Note that marketId is camel-case here, while HotRankReq uses
 * marketid.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class MarketHgtQuotesReq : BaseQueryRequest() {

    fun setIndex(index: String): MarketHgtQuotesReq {
        setParam(QUERY_KEY_INDEX, index)
        return this
    }

    fun setMarketId(marketId: String): MarketHgtQuotesReq {
        setParam(QUERY_KEY_MARKET_ID, marketId)
        return this
    }

    companion object {
        private const val QUERY_KEY_MARKET_ID = "marketId"
        private const val QUERY_KEY_INDEX = "index"
    }
}

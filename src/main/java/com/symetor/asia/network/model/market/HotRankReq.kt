/*
 * Fluent builder of query parameters for a hot-rank request: each setter passes its value with a
 * fixed key to the inherited setParam and returns this, so calls chain.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class HotRankReq : BaseQueryRequest() {

    fun setCount(count: String): HotRankReq {
        setParam(COUNT, count)
        return this
    }

    fun setListType(listType: String): HotRankReq {
        setParam(LIST_TYPE, listType)
        return this
    }

    fun setMarketId(marketId: String): HotRankReq {
        setParam(MARKET_ID, marketId)
        return this
    }

    /**
     * Takes the flag as a String, and no Boolean conversion happens here.
     */
    fun setReverse(reverse: String): HotRankReq {
        setParam(REVERSE, reverse)
        return this
    }

    companion object {
        private const val COUNT = "count"
        private const val LIST_TYPE = "list_type"
        private const val MARKET_ID = "marketid"
        private const val REVERSE = "reverse"
    }
}

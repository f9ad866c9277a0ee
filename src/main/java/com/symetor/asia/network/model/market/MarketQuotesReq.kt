/*
 * Builds the query for the mini K-line point request. setMarketId and setIndex store their strings
 * under marketid and index and return this, so they can be chained.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * 迷你k线点位请求
 */
class MarketQuotesReq : BaseQueryRequest() {

    companion object {
        private const val QUERY_KEY_MARKET_ID = "marketid"
        private const val QUERY_KEY_INDEX = "index"
    }

    /**
     * 设置市场代码参数
     * @param marketId 市场类型
     */
    fun setMarketId(marketId: String): MarketQuotesReq {
        this.setParam(QUERY_KEY_MARKET_ID, marketId)
        return this
    }

    /**
     * 设置请求数组的index参数
     * @param index 数据索引
     */
    fun setIndex(index: String): MarketQuotesReq {
        // The index is passed as a string, with no range check here.
        this.setParam(QUERY_KEY_INDEX, index)
        return this
    }
}

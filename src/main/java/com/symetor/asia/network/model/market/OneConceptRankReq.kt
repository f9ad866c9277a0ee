/*
 * Builds query parameters for the change ranking and cumulative change ranking requests. Each
 * setter stores its string under a fixed key through setParam and returns this for chaining.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

/**
 *  涨跌幅榜/累计涨跌幅榜接口参数
 *
 */
class OneConceptRankReq : BaseQueryRequest() {

    companion object {
        /**
         * The market code goes out under the key marketid, unlike MarketIndexQuotesReq, which uses
         * marketcode.
         */
        private const val QUERY_KEY_MARKET_CODE = "marketid"
        private const val QUERY_KEY_SECTOR = "sector"
        private const val QUERY_KEY_REVERSE = "reverse"
        private const val QUERY_KEY_LIST_TYPE = "list_type"
        private const val QUERY_KEY_COUNT = "count"

    }

    /**
     * 设置市场代码参数
     */
    fun setMarketCode(marketCode: String): OneConceptRankReq {
        this.setParam(QUERY_KEY_MARKET_CODE, marketCode)
        return this
    }

    /**
     * 设置板块参数
     */
    fun setSector(sector: String): OneConceptRankReq {
        this.setParam(QUERY_KEY_SECTOR, sector)
        return this
    }

    /**
     * 设置顺序逆序参数
     */
    fun setReverse(reverse: String): OneConceptRankReq {
        // Order is passed as the caller's string with no Boolean conversion, unlike the "1"/"0"
        // setters in MarketIndexQuotesReq.
        this.setParam(QUERY_KEY_REVERSE, reverse)
        return this
    }

    /**
     * 设置list_type
     */
    fun setListType(list_type: String): OneConceptRankReq {
        this.setParam(QUERY_KEY_LIST_TYPE, list_type)
        return this
    }


}

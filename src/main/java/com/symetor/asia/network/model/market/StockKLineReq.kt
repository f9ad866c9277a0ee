/*
 * Builds the query for a K-line chart request: each setter passes its argument unchanged to the
 * inherited setParam under a fixed key and returns the same request through apply, so calls chain
 * in any order before the request is sent.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class StockKLineReq : BaseQueryRequest() {

    fun setMarketCode(marketCode: String) = apply {
        setParam(QUERY_KEY_MARKET_CODE, marketCode)
    }
    fun setStockCode(stockCode: String) = apply {
        setParam(QUERY_KEY_STOCK_CODE, stockCode)
    }
    fun setGraphKType(kType: String) = apply {
        setParam(QUERY_KEY_K_TYPE, kType)
    }
    fun setGraphRight(right: String) = apply {
        setParam(QUERY_KEY_RIGHT, right)
    }
    fun setKLineNum(kLineNum: String) = apply {
        setParam(QUERY_KEY_K_LINE_NUM, kLineNum)
    }
    fun setGraphEnd(end: String) = apply {
        setParam(QUERY_KEY_END, end)
    }
    fun setStockType(stockType: String) = apply {
        setParam(QUERY_KEY_STOCK_TYPE, stockType)
    }

    /**
     * These strings are the exact parameter names put on the query; marketcode, stockcode, right,
     * klinenum and stock_type are also used by StockQuotesReq.
     */
    companion object{

        private const val QUERY_KEY_MARKET_CODE = "marketcode"
        private const val QUERY_KEY_STOCK_CODE = "stockcode"
        private const val QUERY_KEY_K_TYPE = "ktype"
        private const val QUERY_KEY_RIGHT = "right"
        private const val QUERY_KEY_K_LINE_NUM = "klinenum"
        private const val QUERY_KEY_END = "end"
        private const val QUERY_KEY_STOCK_TYPE = "stock_type"
    }
}

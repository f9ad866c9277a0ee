/*
 * Builds the query for a quote list request as a chain of setters on the inherited setParam, each
 * returning the same request through apply. String arguments pass through unchanged, while the
 * Boolean and refresh setters first turn their input into "1" or "0".
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * 行情列表Req
 *
 */
class StockQuotesReq : BaseQueryRequest() {

    fun setMarketCode(marketCode: String) = apply {
        setParam(QUERY_KEY_MARKET_CODE, marketCode)
    }
    fun setStockCode(stockCode: String) = apply {
        setParam(QUERY_KEY_STOCK_CODE, stockCode)
    }
    /**
     * true is sent as "1" and false as "0"; setLoginOut below uses the same encoding.
     */
    fun setClick(click: Boolean) = apply {
        setParam(QUERY_KEY_CLICK, if(click) "1" else "0")
    }
    fun setLoginOut(loginOut: Boolean) = apply {
        setParam(QUERY_KEY_LOGIN_OUT, if(loginOut) "1" else "0")
    }
    fun setRight(right: String) = apply {
        setParam(QUERY_KEY_RIGHT, right)
    }
    fun setKLineNum(kLineNum: String) = apply {
        setParam(QUERY_KEY_K_LINE_NUM, kLineNum)
    }
    fun setGraphTabIndex(tabIndex: String) = apply {
        setParam(QUERY_KEY_GRAPH_TAB_INDEX, tabIndex)
    }
    fun setStockType(stockType: String) = apply {
        setParam(QUERY_KEY_STOCK_TYPE, stockType)
    }
    /**
     * setKNotRefresh and setKRefresh share the k_not_refresh key, sending "1" and "0"
     * respectively; there is no Boolean setter for this key.
     */
    fun setKNotRefresh() = apply {
        setParam(QUERY_KEY_K_NOT_REFRESH, "1")
    }
    fun setKRefresh() = apply {
        setParam(QUERY_KEY_K_NOT_REFRESH, "0")
    }

    companion object{
        private const val QUERY_KEY_MARKET_CODE = "marketcode"
        private const val QUERY_KEY_STOCK_CODE = "stockcode"
        private const val QUERY_KEY_GRAPH_TAB_INDEX = "graph_tab_index"
        private const val QUERY_KEY_STOCK_TYPE = "stock_type"
        private const val QUERY_KEY_CLICK = "click"
        private const val QUERY_KEY_LOGIN_OUT = "login_out"
        private const val QUERY_KEY_RIGHT = "right"
        private const val QUERY_KEY_K_LINE_NUM = "klinenum"
        private const val QUERY_KEY_K_NOT_REFRESH = "k_not_refresh"
    }
}

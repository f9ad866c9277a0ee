/*
 * Builds the query for the index quote request. Each setter stores one value under a fixed query
 * key through the inherited setParam and returns the same instance, so calls can be chained in any
 * order. Boolean options are turned into the strings "1" or "0", and every other value passes
 * through as given.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

/**
 * 指数报价接口请求
 *
 */
class MarketIndexQuotesReq : BaseQueryRequest() {

    /**
     * The key strings are private, so callers can set them only through the setters below.
     */
    companion object {
        private const val QUERY_KEY_MARKET_CODE = "marketcode"
        private const val QUERY_KEY_STOCK_CODE = "stockcode"
        private const val QUERY_KEY_K_LINE_NUM = "klinenum"
        private const val QUERY_KEY_GRAPH_TAB_INDEX = "graph_tab_index"
        private const val QUERY_KEY_LOGIN_OUT = "login_out"
        private const val QUERY_KEY_CONSTITUENTS = "constituents"
        private const val QUERY_KEY_CLICK = "click"
    }

    /**
     * 设置市场代码参数
     */
    fun setMarketCode(marketCode: String): MarketIndexQuotesReq {
        this.setParam(QUERY_KEY_MARKET_CODE, marketCode)
        return this
    }

    /**
     * 设置标的代码参数
     */
    fun setStockCode(stockCode: String): MarketIndexQuotesReq {
        this.setParam(QUERY_KEY_STOCK_CODE, stockCode)
        return this
    }

    /**
     * 设置K线数量参数
     */
    fun setKLineNum(kLineNum: String): MarketIndexQuotesReq {
        this.setParam(QUERY_KEY_K_LINE_NUM, kLineNum)
        return this
    }

    /**
     * 设置当前标签的index
     * @param tabIndex 当前标签的index
     */
    fun setGraphTabIndex(tabIndex: String): MarketIndexQuotesReq {
        this.setParam(QUERY_KEY_GRAPH_TAB_INDEX, tabIndex)
        return this
    }

    /**
     * @param loginOut 是否未登录
     */
    fun setLoginOut(loginOut: Boolean): MarketIndexQuotesReq {
        // For example, setLoginOut(true) sets login_out to "1" and setLoginOut(false) sets it to
        // "0".
        this.setParam(QUERY_KEY_LOGIN_OUT, if (loginOut) "1" else "0")
        return this
    }

    /**
     * 设置指数成分股参数
     * @param stockType 指数成分股
     */
    fun setConstituents(stockType: String): MarketIndexQuotesReq {
        // Despite the parameter name stockType, the value is stored under the constituents key.
        this.setParam(QUERY_KEY_CONSTITUENTS, stockType)
        return this
    }

    /**
     * 设置点击参数
     * @param click 是否点击
     */
    fun setClick(click: Boolean): MarketIndexQuotesReq {
        // Uses the same "1"/"0" encoding as setLoginOut.
        this.setParam(QUERY_KEY_CLICK, if (click) "1" else "0")
        return this
    }
}

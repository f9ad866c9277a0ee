/*
 * Builds the derivatives list query. Each setter writes one String through setParam under its key
 * and returns this, so the four setters can be chained.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class DerivativesListReq : BaseQueryRequest() {
    companion object {
        private const val TAB_INDEX_OPTION_TYPE = "op_type"

        private const val LIST_PAGE_START = "start"

        private const val STOCK_CODE = "stockcode"

        private const val MARKET_CODE = "marketcode"

    }

    /**
     * The tab index is sent under the op_type key, not under a key of its own name.
     */
    fun setTabIndex(tabIndex: String): DerivativesListReq {
        setParam(TAB_INDEX_OPTION_TYPE, tabIndex)
        return this
    }


    /**
     * 起始地址
     */
    fun setPageStart(pageStart: String): DerivativesListReq {
        // The value is stored as given, with no check that it is numeric.
        setParam(LIST_PAGE_START, pageStart)
        return this
    }

    /**
     * 派生品代码
     */
    fun setStockCode(stockCode: String): DerivativesListReq {
        setParam(STOCK_CODE, stockCode)
        return this
    }

    /**
     * 市场代码
     */
    fun setMarketCode(marketCode: String): DerivativesListReq {
        setParam(MARKET_CODE, marketCode)
        return this
    }
}

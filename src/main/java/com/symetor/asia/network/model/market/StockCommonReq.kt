/*
 * Builds a stock query by chaining setters that write market code, stock code and stock type into
 * BaseQueryRequest parameters.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class StockCommonReq : BaseQueryRequest() {
    /**
     * Each setter only forwards its value to setParam and returns this, so the calls chain in any
     * order.
     */
    fun setMarketCode(marketCode: String): StockCommonReq {
        setParam(MARKET_CODE, marketCode)
        return this
    }

    fun setStockCode(stockCode: String): StockCommonReq {
        setParam(STOCK_CODE, stockCode)
        return this
    }

    fun setStockType(stockType: String): StockCommonReq {
        setParam(STOCK_TYPE, stockType)
        return this
    }

    companion object {
        /**
         * These are the exact parameter names sent. marketcode and stockcode have no separator,
         * while stock_type uses an underscore.
         */
        private const val MARKET_CODE = "marketcode"
        private const val STOCK_CODE = "stockcode"
        private const val STOCK_TYPE = "stock_type"
    }
}

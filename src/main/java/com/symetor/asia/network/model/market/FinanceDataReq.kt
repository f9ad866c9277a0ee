/*
 * Fluent builder of query parameters for a finance data request: each setter passes its value with
 * a fixed key to the inherited setParam and returns the same instance, so calls chain in any
 * order.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class FinanceDataReq : BaseQueryRequest() {

    fun setItem(item: String): FinanceDataReq {
        setParam(ITEM, item)
        return this
    }

    fun setMarketCode(marketCode: String): FinanceDataReq {
        setParam(MARKET_CODE, marketCode)
        return this
    }

    fun setStockCode(stockCode: String): FinanceDataReq {
        setParam(STOCK_CODE, stockCode)
        return this
    }

    companion object {
        private const val STOCK_CODE = "stockcode"
        private const val ITEM = "item"
        private const val MARKET_CODE = "marketcode"
    }
}

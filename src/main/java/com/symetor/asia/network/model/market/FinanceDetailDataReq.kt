/*
 * Fluent builder of query parameters for a detailed finance request: each setter hands its value
 * with a fixed key to the inherited setParam and returns this, so calls chain.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class FinanceDetailDataReq : BaseQueryRequest() {

    fun setDate(date: String): FinanceDetailDataReq {
        setParam(DATE, date)
        return this
    }

    fun setItem(item: String): FinanceDetailDataReq {
        setParam(ITEM, item)
        return this
    }

    fun setMarketCode(marketCode: String): FinanceDetailDataReq {
        setParam(MARKET_CODE, marketCode)
        return this
    }

    fun setStockCode(stockCode: String): FinanceDetailDataReq {
        setParam(STOCK_CODE, stockCode)
        return this
    }

    /**
     * These are the wire key names; stockcode, item and marketcode match the keys in
     * FinanceDataReq.
     */
    companion object {
        private const val STOCK_CODE = "stockcode"
        private const val DATE = "date"
        private const val ITEM = "item"
        private const val MARKET_CODE = "marketcode"
    }
}

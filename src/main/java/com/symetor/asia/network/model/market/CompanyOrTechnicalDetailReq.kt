/*
 * Builds query parameters for a company or technical detail request. Each setter stores one value
 * through setParam under a fixed key and returns this, so the calls can be chained in any order.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.BaseQueryRequest

class CompanyOrTechnicalDetailReq : BaseQueryRequest() {

    companion object {
        /**
         * These key strings are sent as they stand, so renaming one changes the request.
         */
        private const val MARKET_CODE = "marketcode"

        private const val STOCK_CODE = "stockcode"

        private const val STOCK_TYPE = "stock_type"
    }

    fun setMarketCode(marketCode: String): CompanyOrTechnicalDetailReq {
        setParam(MARKET_CODE, marketCode)
        return this
    }

    fun setStockCode(stockCode: String): CompanyOrTechnicalDetailReq {
        setParam(STOCK_CODE, stockCode)
        return this
    }

    fun setStockType(stockType: String): CompanyOrTechnicalDetailReq {
        setParam(STOCK_TYPE, stockType)
        return this
    }
}

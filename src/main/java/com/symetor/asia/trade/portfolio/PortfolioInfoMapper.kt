/*
 * Stores the refresh time, portfolio amount and positions from a portfolio info response in the
 * account state. It then returns the quote request that service.loadQuotes builds from those
 * values, so a chain can continue into loading quotes.
 */
package com.symetor.asia.trade.portfolio

import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import app.rx.functions.Mapper
import io.reactivex.SingleSource

class PortfolioInfoMapper(
    val service: PortfolioMapService,
    val accountNumber: String,
    val forceRefresh: Boolean
): Mapper<Any?, SingleSource<*>> {
    override fun apply(t: Any?): SingleSource<*> {
        t as PortfolioInfoPayload
        // 更新账户对应的基础持有仓位
        service.getAccountState(accountNumber).apply {
            // Null fields become empty strings. The fields are assigned first so that loadQuotes
            // receives exactly the stored values.
            marketTime = t.rsRefreshTime ?: ""
            marketValue = t.rsTypeAmtPortolioAmt ?: ""
            portfolios = t.rsPortfolio

            // 获取对应的报价
            return service.loadQuotes(
                accountNumber,
                marketTime,
                marketValue,
                portfolios,
                forceRefresh
            )
        }
    }
}

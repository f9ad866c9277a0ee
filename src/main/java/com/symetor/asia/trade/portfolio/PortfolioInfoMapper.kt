package com.symetor.asia.trade.portfolio

import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import app.rx.functions.Mapper as ResultMapper

class PortfolioInfoMapper(
    val service: PortfolioMapService,
    val accountNumber: String,
    val forceRefresh: Boolean
): ResultMapper<Any?, Any?> {
    /**
     * A missing refresh time or amount is stored as an empty string. The state is updated before
     * loadQuotes is called, and its result is returned.
     */
    override fun apply(t: Any?): Any {
        t as PortfolioInfoPayload
        // 更新账户对应的基础持有仓位
        service.getAccountState(accountNumber).apply {
            rsRefreshTime = t.rsRefreshTime ?: ""
            rsTypeAmtPortolioAmt = t.rsTypeAmtPortolioAmt ?: ""
            rsPortfolio = t.rsPortfolio

            // 获取对应的报价
            return service.loadQuotes(
                accountNumber,
                rsRefreshTime,
                rsTypeAmtPortolioAmt,
                rsPortfolio,
                forceRefresh
            )
        }
    }
}

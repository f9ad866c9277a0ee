package com.symetor.asia.trade.portfolio

import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.TradeAccountBean
import app.rx.functions.Mapper as ResultMapper

/**
 * 更新当前账户的结算余额并通知
 *
 */
class PortfolioSettleBalMapper(
    val service: PortfolioMapService,
    val tradeAccount: TradeAccountBean
): ResultMapper<Any?, Any?> {
    /**
     * The balance is cached before it is posted, so readers of the account state see it by the
     * time observers run.
     */
    override fun apply(t: Any?): Any? {
        val obj = t as PortfolioSettleAccBal
        val accountNumber = tradeAccount.accountNum
        service.getAccountState(accountNumber).capital.settleAccBal = obj
        // 通知到接受服务
        service.settleAccBalData.postValue(accountNumber to obj)
        return obj
    }
}

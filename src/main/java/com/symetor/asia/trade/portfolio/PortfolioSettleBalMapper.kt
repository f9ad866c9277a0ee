/*
 * The one-argument apply caches a settlement balance in the account's capital info, posts it with
 * the account number and passes it on unchanged. The three-argument apply builds an AccountCapital
 * from three results zipped together.
 */
package com.symetor.asia.trade.portfolio

import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.PortfolioSettleAccBal
import com.symetor.asia.middleware.model.TradeAccountBean
import app.rx.functions.Mapper
import io.reactivex.functions.Function3

/**
 * 更新当前账户的结算余额并通知
 *
 */
class PortfolioSettleBalMapper(
    val service: PortfolioMapService,
    val tradeAccount: TradeAccountBean
): Mapper<Any?, Any?>, Function3<Any, Any, Any, Any> {
    override fun apply(t: Any?): Any? {
        val settleAccBal = t as PortfolioSettleAccBal
        val accountNumber = tradeAccount.accountNum
        service.getAccountState(accountNumber).capitalInfo.settleAccBal = settleAccBal
        // 通知到接受服务
        service.settleAccBalData.postValue(accountNumber to settleAccBal)
        return settleAccBal
    }

    /**
     * Zips the account's buying power, settlement balance and margin available cash (the three
     * results of a portfolio refresh) into its capital.
     */
    override fun apply(buyPower: Any, settleAccBal: Any, marginCash: Any): Any {
        // The casts fix the argument order as buy power, settlement balance, then margin cash as a
        // String. Zipping the sources in any other order throws ClassCastException.
        return AccountCapital(settleAccBal as PortfolioSettleAccBal, marginCash as String, buyPower as AccountBuyPower)
    }
}

/*
 * Adds the settlement account balances to the same available-cash and buying-power pair.
 */
package com.symetor.asia.middleware.model

class AccountCapital(
    //结算账户余额
    var settleAccBal: PortfolioSettleAccBal,
    //账户可用
    var marginAvailCash:String,
    //账户购买力
    var buyPower: AccountBuyPower
) {
}

/*
 * Pairs the account's available cash with its buying power; both fields are mutable.
 */
package com.symetor.asia.middleware.model

class AccountBuyPowerAndMarginCash(
    //账户可用
    var marginAvailCash:String,
    //账户购买力
    var buyPower: AccountBuyPower
) {
}

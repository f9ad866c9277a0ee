/*
 * Pairs a list of trade accounts with a list of expiry dates.
 */
package com.symetor.asia.middleware.model

import java.util.Date

class TradeAccountInfoBean(
    val accountList: List<TradeAccountBean>,
    val expireDateList: List<Date>
)

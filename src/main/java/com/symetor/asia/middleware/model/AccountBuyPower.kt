/*
 * Holds an account's three buying-power figures, kept as strings rather than numbers.
 */
package com.symetor.asia.middleware.model

class AccountBuyPower(
    // 融资买盘力(港币)
    val marginBuyPower: String,
    // 基本买盘力(港币)
    val baseHkBuyPower: String,
    // 基本买盘力(人民币)
    val baseShBuyPower: String
)

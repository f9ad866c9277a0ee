/*
 * Builds a quote request map with mixed value types: both codes stay strings, while click and
 * login_out are stored as Int values.
 */
package com.symetor.asia.network.model.trade.req

class TradeQuoteReq(
    val marketCode: String,
    val stockCode: String,
    val click: Int,
    val loginOut: Int
) : HashMap<String, Any>() {

    init {
        put("marketcode", marketCode)
        put("stockcode", stockCode)
        put("click", click)
        put("login_out", loginOut)
    }
}

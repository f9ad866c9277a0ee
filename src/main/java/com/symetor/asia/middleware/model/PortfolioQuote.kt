/*
 * Quote times for each market plus a tip and a left-count string; tip and leftCount are mutable.
 */
package com.symetor.asia.middleware.model

class PortfolioQuote (
    var tip: String,
    val quoteTime: Long,
    // 港股行情时间
    val hkQuoteTime: Long,
    // 沪股行情时间
    val shQuoteTime: Long,
    // 可选标的剩余数，0则全部可选
    var leftCount:String
)

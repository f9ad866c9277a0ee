package com.symetor.asia.market.stock.viewmodel

/**
 * One broker cell of the Hong Kong broker queue: the cell colour (buy or sell side), the broker
 * code and its name in the current language.
 */
class StockBrokerItem(
    val color: Int,
    val code: String,
    val name: String
)

package com.symetor.asia.market.stock.viewmodel

/**
 * The pre-market / after-hours quote row of the stock page: its title, volume and turnover (text
 * and value), the time text and the price with its change colour.
 */
class StockQuotedItem(
    val name: String,
    val count: String,
    val countUnit: String,
    val amount: String,
    val amountUnit: String,
    val priceDescription: String,
    val price: String,
    val priceColor: Int
)

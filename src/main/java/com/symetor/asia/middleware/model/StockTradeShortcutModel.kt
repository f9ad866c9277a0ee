/*
 * Plain holder of a stock's market, code, type, status, price and name, all as strings.
 */
package com.symetor.asia.middleware.model

class StockTradeShortcutModel(
    val marketCode: String,
    val stockCode: String,
    val stockType: String,
    val stockStatus: String,
    val stockPrice: String,
    val stockName: String
)

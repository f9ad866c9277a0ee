/*
 * One holding row: stock base info plus quantity, price, value and currency as strings; it is
 * marked not delayed with quote time 0 unless these are given.
 */
package com.symetor.asia.middleware.model

class PortfolioStockBean (
    val isDelay: Boolean = false,
    //代码、名称、市场
    val baseBean: StockBaseBean,
    //持仓数量
    val stockPortfolioNumber: String,
    //价格
    val stockPrice: String,
    //投资组合值
    val stockPortfolioValue: String,
    // 当前行情时间
    val currQuoteTime: Long = 0,
    // 当前行情币种
    val currency:String
) {


}

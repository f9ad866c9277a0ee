/*
 * Header data for one stock. The name, price, change, both colors and the time-progress flag are
 * var, so they can be updated in place. marketCode is only a constructor parameter and is never
 * stored.
 */
package com.symetor.asia.market.stock.viewmodel

class StockHeaderModel(
    val expanded: Boolean,
    marketCode: String,
    var stockName: String,
    val stockCode: String,
    val suspended: Boolean,
    var price: String,
    var change: String,
    var priceColor: Int,
    var changeColor: Int,
    var showTimeProgress: Boolean,
    val iconsList: List<IconResItem>,
    val iconsDialogList: List<StockIconTipsModel>
)

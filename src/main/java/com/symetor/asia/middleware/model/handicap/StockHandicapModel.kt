/*
 * Holds a handicap panel: its rows, buy and sell texts, colours and counts, ratio progress, trade
 * flag and source.
 */
package com.symetor.asia.middleware.model.handicap

class StockHandicapModel(
    val isHazy: Boolean = false,
    val listHandicap: List<StockHandicapItemModel>,
    val buyHandicapText: String,
    val buyHandicapTextColor: Int,
    val buyPercentText: String,
    val sellHandicapText: String,
    val sellHandicapTextColor: Int,
    val sellPercentText: String,
    val ratioProgress: Int,
    val buyCount: String,
    val sellCount: String,
    val canTrade: Boolean,
    var from: Int = FROM_STOCK
) {

    /**
     * from starts as FROM_STOCK; being a var, it can later be set to FROM_TRADE.
     */
    companion object {
        const val FROM_TRADE = 1
        const val FROM_STOCK = 2
    }
}

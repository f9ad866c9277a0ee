package com.symetor.asia.watchlist.edit

/**
 * A stock of the edited watchlist as the edit pages list it: [code] is the stock mark (market code
 * + stock code), [remind] whether a price reminder is set for it.
 */
class WatchlistEditStockData(
    val selected: Boolean,
    val code: String,
    val market: String,
    val stockCode: String,
    val stockName: String,
    val stockType: String,
    val remind: Boolean = false,
    val top: Boolean = false
)

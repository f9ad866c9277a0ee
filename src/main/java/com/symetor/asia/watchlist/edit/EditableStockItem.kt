package com.symetor.asia.watchlist.edit

import androidx.recyclerview.widget.RecyclerView

/**
 * One row of the watchlist edit page (WatchlistStockBinder). [code] is the stock mark; the row
 * writes its check, reminder and pin state straight into the item, tells its group's footer about
 * a new selection ([onSelectChanged]) and starts a drag of its row ([onStartDrag]).
 */
class EditableStockItem(
    val code: String,
    val market: String,
    val stockCode: String,
    val stockName: String,
    var remind: Boolean,
    var top: Boolean,
    var selected: Boolean,
    val onSelectChanged: () -> Unit,
    val onStartDrag: (RecyclerView.ViewHolder) -> Unit
)

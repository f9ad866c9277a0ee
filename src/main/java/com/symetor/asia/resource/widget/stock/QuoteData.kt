package com.symetor.asia.resource.widget.stock

/**
 * One quote row of a StockItemView: the name, price, change and change rate as shown, the colour
 * of the figures, and whether the row should flash (changed) and in which colour (colorValue).
 */
data class QuoteData(
    val name: String,
    val price: String,
    val change: String,
    val percent: String,
    val changeColor: Int,
    var changed: Boolean,
    var colorValue: Int
)

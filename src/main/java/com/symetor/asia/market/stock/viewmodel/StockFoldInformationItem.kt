package com.symetor.asia.market.stock.viewmodel

/**
 * One cell of the foldable data grid under an index or stock quote. format is the server's zdk
 * code (also the quote field the push stream updates: "3" open, "4" high, "5" low); showTtm
 * appends a small "TTM" to the name. The value and its colour change in place on pushes.
 */
class StockFoldInformationItem(
    var valueColor: Int,
    val format: String,
    val name: String,
    var value: String,
    val showTtm: Boolean
) {
    val key: String
        get() = format
    var content: String
        get() = value
        set(v) {
            value = v
        }
    var color: Int
        get() = valueColor
        set(v) {
            valueColor = v
        }
}

/*
 * Holds a named price with its color resource and a callback to invoke.
 */
package com.symetor.asia.market.stock.viewmodel

import androidx.annotation.ColorRes

class StockPriceItem(
    val callback: () -> Unit,
    val name: String,
    val stockPrice: String,
    @ColorRes val colorRes: Int
)

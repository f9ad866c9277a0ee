/*
 * Holds a titled value row with its text color and drawable resource.
 */
package com.symetor.asia.market.stock.viewmodel

class StockInfoRow(
    val title: String,
    val value: String,
    val textColor: Int,
    val drawableRes: Int
)

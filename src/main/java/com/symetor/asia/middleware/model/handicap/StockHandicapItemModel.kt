/*
 * Holds one handicap row for display: name, price and its colour, amount, background and optional
 * tap callbacks.
 */
package com.symetor.asia.middleware.model.handicap

import android.graphics.drawable.Drawable

class StockHandicapItemModel(
    var singleTapAction: ((String) -> Unit)?,
    var doubleTapAction: (() -> Unit)?,
    val bgDrawable: Drawable?,
    val name: String,
    val price: String,
    val priceColor: Int,
    val amount: String
)

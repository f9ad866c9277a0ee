/*
 * Describes one icon tip. By default the description is empty, help is hidden, and both actions do
 * nothing.
 */
package com.symetor.asia.market.stock.viewmodel

import android.content.Context
import androidx.annotation.DrawableRes

class StockIconTipsModel(
    @DrawableRes val iconRes: Int,
    val title: String,
    val description: String = "",
    val showHelp: Boolean = false,
    val helpAction: (Context) -> Unit = {},
    val descriptionAction: (Context) -> Unit = {},
)

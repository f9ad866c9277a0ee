/*
 * Holds everything TextViewNormalBinder applies to its row: selection, text, top drawable and
 * click listener.
 */
package com.symetor.asia.market.stock.viewmodel

import android.view.View
import androidx.annotation.DrawableRes

class TextItemModel(
    val selected: Boolean,
    val text: String,
    @DrawableRes val drawableRes: Int,
    val onClick: View.OnClickListener
)

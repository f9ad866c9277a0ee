/*
 * Wraps a single drawable resource id for one icon.
 */
package com.symetor.asia.market.stock.viewmodel

import androidx.annotation.DrawableRes

class IconResItem(
    @DrawableRes val iconRes: Int,
)

/*
 * A section of PlateBeforeLaterItem rows under a resource title and icon, with its line shown by
 * default.
 */
package com.symetor.asia.middleware.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class PlateBeforeLaterModel (
    val showLine: Boolean = true,
    @StringRes val resTitle: Int,
    @DrawableRes val resIcon: Int,
    val itemList:List<PlateBeforeLaterItem>
)

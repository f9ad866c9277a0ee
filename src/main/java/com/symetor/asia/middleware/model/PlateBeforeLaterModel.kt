package com.symetor.asia.middleware.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * showLine has a default but comes first, so callers that skip it must use named arguments.
 */
class PlateBeforeLaterModel (
    val showLine: Boolean = true,
    @StringRes val titleId: Int,
    @DrawableRes val iconId: Int,
    val listInfo:List<PlateBeforeLaterItem>
)

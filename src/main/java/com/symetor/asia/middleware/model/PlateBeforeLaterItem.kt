/*
 * One titled row with a string-resource title and a text value; the buy flag is off by default.
 */
package com.symetor.asia.middleware.model

import androidx.annotation.StringRes

class PlateBeforeLaterItem constructor(
    @StringRes val titleRes: Int,
    val value: String,
    val isBuy: Boolean = false,
    val direction1: String? = null
    ) {
}

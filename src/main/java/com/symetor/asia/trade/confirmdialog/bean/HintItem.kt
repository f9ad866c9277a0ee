/*
 * Flags for one hint row; linkRes must be set when visible or ellipsize is true, because binding
 * asserts it non-null.
 */
package com.symetor.asia.trade.confirmdialog.bean

import androidx.annotation.StringRes

data class HintItem(
    val visible: Boolean = false,
    val showText: Boolean = false,
    val ellipsize: Boolean = false,
    @StringRes val textRes: Int,
    @StringRes val linkRes: Int? = null,
    val linkText: String? = null
)

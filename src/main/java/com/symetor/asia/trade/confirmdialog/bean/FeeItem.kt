/*
 * One fee row for the confirm dialog: a non-null label overrides labelRes.
 */
package com.symetor.asia.trade.confirmdialog.bean

import androidx.annotation.StringRes

data class FeeItem(
    val label: String?,
    @StringRes val labelRes: Int,
    val value: String?
)

/*
 * Dialog title row: labelRes is the title, and a null valueRes hides the subtitle.
 */
package com.symetor.asia.trade.confirmdialog.bean

import androidx.annotation.StringRes

data class TitleItem(
    @StringRes val labelRes: Int,
    @StringRes val valueRes: Int?
)

/*
 * A help entry with label and subtitle strings, whose URL is computed from an OrderType.
 */
package com.symetor.asia.trade.confirmdialog.bean

import androidx.annotation.StringRes
import trade.model.OrderType

data class HelpLink(
    @StringRes val labelRes: Int,
    @StringRes val subtitleRes: Int,
    val urlGetter: (orderType: OrderType) -> String
)

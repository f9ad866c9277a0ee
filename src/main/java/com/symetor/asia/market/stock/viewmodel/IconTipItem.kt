/*
 * Pairs a tip title with an action that runs against a Context.
 */
package com.symetor.asia.market.stock.viewmodel

import android.content.Context

class IconTipItem(
    val title: String,
    val action: (Context) -> Unit
)

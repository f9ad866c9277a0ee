/*
 * Holds display strings for one A/H premium row, plus a color and a remark.
 */
package com.symetor.asia.market.stock.viewmodel

class AhPremiumInfo(
    val name: String,
    val ahPrice: String,
    val ahPremium: String,
    val aSharePrice: String,
    val hSharePrice: String,
    val color: Int,
    val remark: String
)

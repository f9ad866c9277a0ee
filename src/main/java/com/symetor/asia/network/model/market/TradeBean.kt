/*
 * Holds one row of StockDetailResp's trade_detail list, read by Gson mostly from short or numeric
 * JSON keys into nullable strings.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class TradeBean(
    @SerializedName("t")
    val time: String?,
    @SerializedName("p")
    val price: String?, //成交价
    @SerializedName("m")
    val amount: String?,//成交额
    @SerializedName("f")
    val flag: String?,
    @SerializedName("ct")
    val colorType: String?,
    @SerializedName("21")
    val id: String?,
    @SerializedName("126")
    val symbol: String?,// 对应方向的卖/对应方向买档
    @SerializedName("98")
    val dealType: String?,
)

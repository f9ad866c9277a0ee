/*
 * Holds one trade row read by Gson into nullable strings; it shares TradeBean's keys and adds key
 * 99 for the cancel flag.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class TradeDetailMoreResp(
    @SerializedName("21")
    val id: String?,
    @SerializedName("98")
    val type: String?,
    @SerializedName("99")
    val flagCancel: String?,//是否撤销
    @SerializedName("126")
    val tradeDirection: String?,//方向
    @SerializedName("t")
    val time: String?,
    @SerializedName("p")
    val price: String?,//成交价
    @SerializedName("m")
    val amount: String?,//成交额
    @SerializedName("ct")
    val colorType: String?,
)

package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 成交
 */
class MarketTickerResp(
    @SerializedName("99")
    val flagCancel: String?,
    @SerializedName("21")
    val id: String?,
    @SerializedName("98")
    val type: String?,
    @SerializedName("43")
    val time: String?,
    @SerializedName("1")
    val price: String?,
    @SerializedName("0")
    val code: String?,
    @SerializedName("8")
    val amount: String?,
    @SerializedName("126")
    val symbol: String?
    )

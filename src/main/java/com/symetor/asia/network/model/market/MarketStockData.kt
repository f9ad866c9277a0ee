package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 单个股票数据
 */
class MarketStockData(
    @SerializedName("0")
    val stockMark: String?,
    @SerializedName("1")
    val lastPrice: String?,
    @SerializedName("6")
    val changeValue: String?,
    @SerializedName("7")
    val changeRatio: String?,
    @SerializedName("109")
    val secuType: String?,
    @SerializedName("800")
    val marketState: String?,
    @SerializedName("100")
    val exchangeId: String?,
    @SerializedName("server_time")
    val serverTime: String?
)

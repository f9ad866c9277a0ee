package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 期权
 */
class Option(
    @SerializedName("0")
    val stockCode: String?,
    @SerializedName("100")
    val marketCode: String?,
    @SerializedName("109")
    val stockType: String?,
    @SerializedName("101")
    val stockName: String?,
    @SerializedName("102")
    val englishName: String?,
    // 当前股票价格
    @SerializedName("1")
    val lastPrice: String?,
    @SerializedName("6")
    val changeValue: String?,
    @SerializedName("7")
    val changeRatio: String?,
    @SerializedName("16")
    val stockState: String?,
    @SerializedName("ct")
    val colorType: String?
)

/*
 * Gson model for one entry in a top searched stocks list, with every value, including changeRate,
 * arriving as a nullable string.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

/**
 * Most JSON keys are numeric strings such as 0 or 102, each mapped here to a named property.
 */
class TopSearchedStockItem(
    @SerializedName("0")
    val stockCode: String?,
    @SerializedName("7")
    val changeRate: String?,
    @SerializedName("100")
    val marketCode: String?,
    @SerializedName("101")
    val chineseName: String?,
    @SerializedName("102")
    val englishName: String?,
    @SerializedName("109")
    val stockType: String?,
    @SerializedName("ct")
    val colorType: String?,
    @SerializedName("order_str")
    val desc: String?,
    @SerializedName("delay")
    val delay: String?,
)

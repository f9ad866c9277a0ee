/*
 * Holds one row of quote data that Gson builds from JSON whose keys are mostly numeric strings,
 * each mapped to a named String property.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the JSON leaves that property null.
 */
class AH(
    @SerializedName("ct") val colorType: String?,
    @SerializedName("1") val lastPrice: String?,
    @SerializedName("6") val changeValue: String?,
    @SerializedName("16") val stockState: String?,
    @SerializedName("7") val changeRatio: String?,
    @SerializedName("211") val premium: String?,
    @SerializedName("stock_title") val stockTitle: String?,
    @SerializedName("premium_title") val premiumTitle: String?,
    @SerializedName("0") val stockCode: String?,
    @SerializedName("100") val marketCode: String?,
    @SerializedName("109") val stockType: String?
)

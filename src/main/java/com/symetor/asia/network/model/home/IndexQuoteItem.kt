/*
 * Quote row mostly keyed by numeric JSON field codes that @SerializedName binds to named
 * properties, so changing a key number changes which value lands in a property. Unlike most models
 * here, it does not implement JsonSerializable.
 */
package com.symetor.asia.network.model.home

import com.google.gson.annotations.SerializedName

class IndexQuoteItem(
    @SerializedName(value = "0") val stockCode: String?,
    @SerializedName(value = "1") val currentPrice: String?,
    @SerializedName(value = "7") val changeRatio: String?,
    @SerializedName(value = "100") val marketCode: String?,
    @SerializedName(value = "101") val chineseName: String?,
    @SerializedName(value = "102") val englishName: String?,
    @SerializedName(value = "109") val stockType: String?,
    @SerializedName(value = "ct") val ct: String?,
    @SerializedName(value = "delay") val delay: String?
)

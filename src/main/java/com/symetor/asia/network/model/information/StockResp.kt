/*
 * Stock summary embedded in NewsItem.stockInfos, keyed by numeric JSON field codes.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Implements Serializable, so instances can go through Java serialization as well as Gson.
 */
class StockResp(
    @field:SerializedName("0") val stockCode: String?,
    @field:SerializedName("7") val changeRatio: String?,
    @field:SerializedName("100") val marketCode: String?,
    @field:SerializedName("101") val stockName: String?,
    @field:SerializedName("109") val stockType: String?,
    @field:SerializedName("905") val id: String?
) : Serializable

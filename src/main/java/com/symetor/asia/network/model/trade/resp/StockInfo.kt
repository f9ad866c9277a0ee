/*
 * Gson model of one stock row; every field, prices and quantity included, stays a nullable String
 * as Gson reads it, so callers parse numbers themselves and must handle null or malformed text.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class StockInfo(
    @SerializedName("stockCode") val stockCode: String?,
    @SerializedName("stockName") val stockName: String?,
    @SerializedName("mktPrice") val mktPrice: String?,
    @SerializedName("qty") val qty: String?,
    @SerializedName("mktValue") val mktValue: String?,
    @SerializedName("ccy") val ccy: String?,
    @SerializedName("market") val market: String?,
    @SerializedName("purchasePrice") val purchasePrice: String?,
    @SerializedName("gainLossAmt") val gainLossAmt: String?,
    @SerializedName("gainLossPert") val gainLossPert: String?,
    @SerializedName("quoteLevel") val quoteLevel: String?
) : JsonSerializable

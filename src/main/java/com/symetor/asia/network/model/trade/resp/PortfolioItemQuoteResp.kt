/*
 * Parses a short quote for one portfolio row: delay, current price, both names and stock type.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * Uses the same key strings as the matching OrderTradeQuoteResp properties, and all of its values
 * are nullable Strings.
 */
class PortfolioItemQuoteResp(
    @SerializedName("delay")
    val delay: String?,
    @SerializedName("1")
    val currentPrice: String?,
    @SerializedName("101")
    val stockName: String?,
    @SerializedName("102")
    val stockNameEn: String?,
    @SerializedName("109")
    val stockType: String?,
) : JsonSerializable

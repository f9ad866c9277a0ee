/*
 * Pairs a market value with a reason value, both nullable strings read from same-named JSON keys.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class MarketCloseItem(
    @SerializedName(value = "market") val market: String?,
    @SerializedName(value = "reason") val reason: String?
) : JsonSerializable

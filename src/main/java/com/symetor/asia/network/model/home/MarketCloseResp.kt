/*
 * Holds MarketCloseItem entries from JSON key "list"; null when the key is absent.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class MarketCloseResp(
    @SerializedName(value = "list") val list: List<MarketCloseItem>?
) : JsonSerializable

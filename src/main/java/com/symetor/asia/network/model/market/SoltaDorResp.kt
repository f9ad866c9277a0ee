/*
 * Gson target for the whole list response: quote time, tip and delay strings plus the SoltaDorItem
 * rows. It implements JsonSerializable.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class SoltaDorResp(
    @SerializedName("curr_quote_time") val currQuoteTime: String?,
    @SerializedName("tip") val tip: String?,
    @SerializedName("delay") val delay: String?,
    @SerializedName("hk_delay") val hkDelay: String?,
    @SerializedName("sh_delay") val shDelay: String?,
    @SerializedName("list") val list: List<SoltaDorItem>?
) : JsonSerializable

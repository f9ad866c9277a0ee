/*
 * Gson model pairing a delay value and a time for two markets, keyed sh and hk; each is a nullable
 * string for callers to interpret.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class WatchlistDelayInfo(
    @SerializedName("delay_sh")
    val delaySh: String?,
    @SerializedName("delay_hk")
    val delayHk: String?,
    @SerializedName("sh_time") val timeSh: String?,
    @SerializedName("hk_time") val timeHk: String?
) : JsonSerializable

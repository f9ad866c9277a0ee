/*
 * Gson response for a watchlist query, bundling delay info, sh and hk market status, index quotes
 * and the portfolio watchlist, plus tip texts, a count and an extra alert string.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * Every section is nullable and may be absent; several properties are named unlike their keys, for
 * example lv2_flushing becomes vipTips and flush_to becomes normalTips.
 */
class WatchlistQueryResp(
    @SerializedName("delay_info") val delayInfo: WatchlistDelayInfo?,
    @SerializedName("sh_time_status") val shMarketStatus: WatchlistMarketStatus?,
    @SerializedName("hk_time_status") val hkMarketStatus: WatchlistMarketStatus?,
    @SerializedName("index") val index: WatchlistIndex?,
    @SerializedName("portfolio") val portfolio: Watchlist?,
    @SerializedName("lv2_flushing") val vipTips: String?,
    @SerializedName("flush_to") val normalTips: String?,
    @SerializedName("user_lv2_count_hk") val count: String?,
    @SerializedName("extra_alert") val extraAlert: String?
) : JsonSerializable

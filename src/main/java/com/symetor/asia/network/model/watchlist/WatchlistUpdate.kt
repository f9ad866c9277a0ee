/*
 * Body of a watchlist upload: entries under "portfolio", a Long version, and is_echo defaulting to
 * 0.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistUpdate(
    @SerializedName("portfolio") val watchlist: List<WatchlistItem>,
    @SerializedName("version") val version: Long,
    @SerializedName("is_echo") val isEcho: Int = 0,
)

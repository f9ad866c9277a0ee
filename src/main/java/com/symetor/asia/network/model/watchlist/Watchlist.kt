/*
 * Gson model for a watchlist payload: a nullable list of possibly null WatchlistStockItem entries
 * plus a version string.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class Watchlist(
    @SerializedName("data")
    val watchlist: List<WatchlistStockItem?>?,
    @SerializedName("version")
    val version: String?
) : JsonSerializable

/*
 * Wraps the data list of index items; the list itself may be null.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class WatchlistIndex(
    @SerializedName("data")
    val indexList: List<WatchlistIndexItem>?
) : JsonSerializable

/*
 * Request envelope that nests one WatchlistQuery under the data key.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistQueryReq(
    @SerializedName("data")
    val data: WatchlistQuery
)

/*
 * Wraps a WatchlistUpdate under the "data" key of the request JSON.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistUpdateReq(
    @SerializedName("data") val watchlistInfo: WatchlistUpdate,
)

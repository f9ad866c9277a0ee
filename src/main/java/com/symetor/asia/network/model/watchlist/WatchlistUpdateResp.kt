/*
 * Update reply that carries only the version, as a nullable string.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistUpdateResp(
    @SerializedName("version") val version: String?,
)

/*
 * Gson model for a watchlist entry identified by stock code, market code and stock type.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

/**
 * If p is missing, position is 0 whether or not Gson runs this constructor, since 0 is also an Int
 * field's zero value.
 */
class WatchlistItem(
    @SerializedName("0")
    val stockCode: String?,
    @SerializedName("100")
    val marketCode: String?,
    @SerializedName("stock_type")
    val stockType: String?,
    @SerializedName("p")
    val position: Int = 0
)

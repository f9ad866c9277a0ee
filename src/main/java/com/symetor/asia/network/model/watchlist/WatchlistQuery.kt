/*
 * Query payload naming index and portfolio codes plus two Int flags; as a data class, two queries
 * with equal lists and flags compare equal.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

data class WatchlistQuery(
    @SerializedName("index")
    val index: List<String>,
    @SerializedName("portfolio")
    val portfolio: List<String>,
    @SerializedName("need_index")
    val needIndex: Int,
    @SerializedName("not_need_version")
    val notNeedVersion: Int
)

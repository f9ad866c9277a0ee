/*
 * Gson model for one market's status, a title and an exchange status string, used for the sh and
 * hk sections of WatchlistQueryResp.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class WatchlistMarketStatus(
    @SerializedName("title")
    val title: String?,
    @SerializedName("exchange_status")
    val exchangeStatus: String?
) : JsonSerializable

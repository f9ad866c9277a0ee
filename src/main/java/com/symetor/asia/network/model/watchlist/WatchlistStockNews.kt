/*
 * Gson model for the news entry nested under a watchlist row's "news" key.
 */
package com.symetor.asia.network.model.watchlist

import com.google.gson.annotations.SerializedName

class WatchlistStockNews(
    @SerializedName("news_id") val newsId: String?,
    @SerializedName("news_dt") val newsDt: String?,
)

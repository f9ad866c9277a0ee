/*
 * Gson model for one index quote in a watchlist response, with prices, change value and rate,
 * state, market and names all kept as nullable strings.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * Keys 0, 7, 100, 101 and 102 map to the same properties as in TopSearchedStockItem, but stock
 * type is read from stock_type here rather than 109.
 */
class WatchlistIndexItem(
    @SerializedName("0")
    val stockCode: String?,
    @SerializedName("1")
    val currentPrice: String?,
    @SerializedName("2")
    val lastDayPrice: String?,
    @SerializedName("6")
    val changeValue: String?,
    @SerializedName("7")
    val changeRate: String?,
    @SerializedName("16")
    val stockState: String?,
    @SerializedName("100")
    val marketCode: String?,
    @SerializedName("101")
    val chineseName: String?,
    @SerializedName("102")
    val englishName: String?,
    @SerializedName("ct")
    val colorType: String?,
    @SerializedName("stock_type")
    val stockType: String?,
    @SerializedName("delay")
    val delay: String?,
) : JsonSerializable

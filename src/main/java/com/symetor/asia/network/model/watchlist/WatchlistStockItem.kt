/*
 * Holds one watchlist row as Gson reads it from JSON, where quote fields come under numeric keys
 * such as "0", "1" and "100" next to named keys. Every field is a nullable String or nested
 * object, so a missing key leaves null.
 */
package com.symetor.asia.network.model.watchlist

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * Change amount and rate each arrive twice, under "6"/"7" and "value_6"/"value_7", so callers must
 * choose which of the pair to read.
 */
class WatchlistStockItem(
    @SerializedName("0") val stockCode: String?,
    @SerializedName("1") val currentPrice: String?,
    @SerializedName("2") val lastDayPrice: String?,
    @SerializedName("6") val changeValue: String?,
    @SerializedName("7") val changeRate: String?,
    @SerializedName("16") val stockState: String?,
    @SerializedName("100") val marketCode: String?,
    @SerializedName("101") val chineseName: String?,
    @SerializedName("102") val englishName: String?,
    @SerializedName("ct") val colorType: String?,
    @SerializedName("stock_type") val stockType: String?,
    @SerializedName("delay") val delay: String?,
    @SerializedName("news") val news: WatchlistStockNews?,
    @SerializedName("notice") val notice: WatchlistStockNotice?,
    @SerializedName("is_set_msg") val isSetMsg: String?,
    @SerializedName("market_value") val marketValue: String?,
    @SerializedName("market_value_num") val marketValueNum: String?,
    @SerializedName("value_6") val changeValueNum: String?,
    @SerializedName("value_7") val changeRateNum: String?,
    @SerializedName("205") val hsgConnectFlag: String?,
) : JsonSerializable

package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 迷你k线点位
 */
class MarketQuotesResp (
    @SerializedName("index")
    val index: IndexData?,
    @SerializedName("rank")
    val rank: List<RankItemData>?,
    @SerializedName("minute")
    val minute: List<MinuteKBean>?,
    @SerializedName("ipolist")
    val ipoList: List<String>?,
    @SerializedName("delay")
    val delay: String?,
    @SerializedName("curr_quote_time")
    val currentQuoteTime: String?,
    @SerializedName("tip")
    val delayTip: String?,
    @SerializedName("user_lv2_count_hk")
    val leftCount: String?,
    @SerializedName("stock_dividend_title")
    val stockDividendTitle: String?,
    @SerializedName("new_canlendar_title")
    val newCalendarTitle: String?,
    @SerializedName("margin_title")
    val marginTitle: String?,
    @SerializedName("price_limit")
    val priceLimit: PriceLimitData?
)

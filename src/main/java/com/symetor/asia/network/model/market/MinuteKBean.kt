/*
 * Holds minute-chart K-line data: a list of points in allData, a separate quote point for the mini
 * chart, and the first listing price read from key "200". Both allData and quote use the nested
 * MarketBaseResp.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 分时K线数据
 * @param allData 分时K线数据集合
 * @param quote 迷你K线数据
 * @param ipoPrice 首次挂牌价
 */
class MinuteKBean(
    @SerializedName("all_data")
    val allData: MutableList<MarketBaseResp>?,
    @SerializedName("quote")
    val quote: MarketBaseResp?,
    @SerializedName("200")
    val ipoPrice: String?
) {
    class MarketBaseResp(
        @SerializedName("1")
        val lastPrice: String?,
        @SerializedName("38")
        val minuteHourTime: String?,
        @SerializedName("9")
        val amount: String?,
        @SerializedName("37")
        val averagePrice: String?,
        @SerializedName("8")
        val volume: String?,
        @SerializedName("44")
        val kDate: String?,
        @SerializedName("45")
        val valueMA5: String?,
        @SerializedName("46")
        val valueMA10: String?,
        @SerializedName("47")
        val valueMA20: String?,
        @SerializedName("48")
        val valueMA30: String?,
        @SerializedName("3")
        val openPrice: String?,
        @SerializedName("5")
        val lowestPrice: String?,
        @SerializedName("4")
        val highestPrice: String?,
        @SerializedName("2")
        val prevClosePrice: String?,
        @SerializedName("10")
        val date: String?,
        // 期权详情 分时图 数据
        @SerializedName("256")
        val quotedCount: String?,
        @SerializedName("257")
        val quotedAmount:String?,
        @SerializedName("259")
        val quotedPrice:String?
    )
}

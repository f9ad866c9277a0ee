package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * K 线
 */
class KLineItem(
        @SerializedName("1") val lastPrice: String?,//收盘价
        @SerializedName("3") val openPrice: String?,//开盘价
        @SerializedName("4") val highestPrice: String?, //最高价
        @SerializedName("5") val lowestPrice: String?,//最低价
        @SerializedName("8") val volume: String?,//成交量
        @SerializedName("9") val amount: String?,// 成交额
        @SerializedName("44") val kDate: String?,//k线时间
        @SerializedName("10") val date: String?,//日期
        @SerializedName("256") val quotedCount: String?,
        @SerializedName("257") val quotedAmount: String?,
        @SerializedName("259") val quotedPrice: String?
)

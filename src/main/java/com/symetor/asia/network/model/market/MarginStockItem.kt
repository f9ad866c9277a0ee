/*
 * One margin-stock row that Gson maps from numeric keys and a few named ones. Unlike the string
 * fields, colorType parses as a nullable Int, so a non-numeric ct value makes Gson throw for the
 * reply instead of keeping the text.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class MarginStockItem(
        @SerializedName("0") val stockCode: String?, //证券代码
        @SerializedName("1") val lastPrice: String?, // 最新价
        @SerializedName("7") val changeRatio: String?,//涨跌幅
        @SerializedName("100") val marketId: String?,//市场代码
        @SerializedName("101") val stockName: String?,//股票名称
        @SerializedName("102") val englishName: String?,//英文名称
        @SerializedName("109") val stockType: String?,//股票类型
        @SerializedName("ct") val colorType: Int?,//颜色类型
        @SerializedName("227") val mortgageRate: String?,//折算率
        @SerializedName("delay") val delay: String?//是否延时

)

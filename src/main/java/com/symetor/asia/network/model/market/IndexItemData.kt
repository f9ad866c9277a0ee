/*
 * One index quote row that Gson fills from numeric-string keys such as 0, 1, 6, 7 and 100 to 102.
 * Only stock_type uses a named key, and every value stays a nullable string.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class IndexItemData(
        @SerializedName("100") val exchangeId: String?, // 交易所代码
        @SerializedName("0") val sctyId: String?, //代码
        @SerializedName("7") val changeRatio: String?, //涨跌百分比
        @SerializedName("6") val changeValue: String?, // 涨跌值
        @SerializedName("1") val lastPrice: String?, // 最新价
        @SerializedName("101") val secuAbbr: String?, // 股票名
        @SerializedName("102") val englishName: String?, // 英文名称
        @SerializedName("ct") val colorType: String?, // 颜色标记
        @SerializedName("stock_type") val stockType: String?
)

package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * <pre>
 *     desc   : 热门领涨股
 * </pre>
 */
class HotRankLeadStock(
        @SerializedName("0") val sctyId: String?,// 证券代码
        @SerializedName("1") val lastPrice: String?, // 最新价
        @SerializedName("100") val exchangeId: String?, // 交易所代码
        @SerializedName("101") val secuAbbr: String?, // 证券简称
        @SerializedName("102") val englishName: String?, // 英文简称
        @SerializedName("109") val stockType: String?, // 证券类型
        @SerializedName("sv") val sv: String?// 放量标识
) : JsonSerializable

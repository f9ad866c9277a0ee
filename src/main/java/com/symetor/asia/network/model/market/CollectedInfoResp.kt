/*
 * Gson target for the saved news list and a next string. The fields are non-null in Kotlin, but
 * Gson sets them by reflection, so a missing key can still leave null in them.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * 已收藏的资讯列表
 */
data class CollectedInfoResp(
    @SerializedName("list")
    val list: List<InfoModel>,
    @SerializedName("next")
    val next: String,
) {
    /**
     * One saved entry; raw_symbol and url map to stockCode and contentUrl.
     */
    data class InfoModel(
        @SerializedName("news_id")
        val newsId: String,
        @SerializedName("source")
        val source: String,
        @SerializedName("collected_time")
        val collectedTime: Long,
        @SerializedName("url")
        val contentUrl: String,
        @SerializedName("thumbnail")
        val thumbnail: String,
        @SerializedName("raw_symbol")
        val stockCode: String,
        @SerializedName("market")
        val marketCode: String,
        @SerializedName("title")
        val title: String

    )
}

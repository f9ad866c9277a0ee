/*
 * Gson-mapped record of one favorite news entry; every field is a nullable String, so a key
 * missing from the JSON leaves that field null.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
 * Kotlin names differ from some JSON keys, e.g. raw_symbol is read into stockCode and url into
 * contentUrl.
 */
class MyFavoriteItem(
    @field:SerializedName("news_id") val newsId: String?,
    @field:SerializedName("source") val source: String?,
    @field:SerializedName("collected_time") val collectedTime: String?,
    @field:SerializedName("url") val contentUrl: String?,
    @field:SerializedName("thumbnail") val thumbnail: String?,
    @field:SerializedName("raw_symbol") val stockCode: String?,
    @field:SerializedName("market") val marketCode: String?,
    @field:SerializedName("title") val title: String?
)

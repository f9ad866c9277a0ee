/*
 * Gson target for one realtime news entry: id, link id, title, author, thumbnail, category, update
 * time and content URL, each a nullable String.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
 * The JSON key category is stored in categoryId, next to categoryName.
 */
class RealtimeNewsDetailResp(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("linkId") val linkId: String?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("author") val author: String?,
    @field:SerializedName("thumbnail") val thumbnail: String?,
    @field:SerializedName("category") val categoryId: String?,
    @field:SerializedName("categoryName") val categoryName: String?,
    @field:SerializedName("updateTime") val updateTime: String?,
    @field:SerializedName("contentUrl") val contentUrl: String?
)

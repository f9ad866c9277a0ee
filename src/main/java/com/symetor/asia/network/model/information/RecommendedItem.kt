package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

/**
 * 个性推荐资讯的Item
 */
class RecommendedItem(
    @field:SerializedName("id") val newsId: String?,
    @field:SerializedName("contentUrl") val contentUrl: String?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("ts") val timestamp: String?,
    @field:SerializedName("tag") val tag: String?,
    @field:SerializedName("tag_id") val conceptId: String?,
    @field:SerializedName("tag_name") val conceptName: String?,
    @field:SerializedName("from") val from: String?, // 新闻来源id信息
    @field:SerializedName("media_name") val mediaName: String?,
    @field:SerializedName("desc") val desc: String?,
    @field:SerializedName("thumbnailUrl") val thumbnailUrl: String?,
    @field:SerializedName("author") val author: String?,
    @field:SerializedName("is_redirect") val isRedirect: String?,
    @field:SerializedName("jumpUrl") val jumpUrl: String?,
    @field:SerializedName("thumbnail1") val thumbnailOne: String?,
    @field:SerializedName("thumbnail2") val thumbnailTwo: String?,
    @field:SerializedName("thumbnail3") val thumbnailThree: String?
)

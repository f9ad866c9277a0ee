/*
 * Gson model of one news item with nine nullable strings whose keys match CommentCategoryDataResp,
 * so the same JSON can be read into either type.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * updateTime and contentUrl stay raw strings that callers parse or open themselves; the backquoted
 * abstract property reads JSON key "abstract".
 */
class CommentNewestNewsItem(
    @SerializedName(value = "id") val id: String?,

    @SerializedName(value = "linkId") val linkId: String?,

    /**
     * 标题
     */
    @SerializedName(value = "title") val title: String?,

    /**
     * 摘要
     */
    @SerializedName(value = "abstract") val `abstract`: String?,

    /**
     * 发布时间
     */
    @SerializedName(value = "updateTime") val updateTime: String?,

    /**
     * 信息地址
     */
    @SerializedName(value = "contentUrl") val contentUrl: String?,

    @SerializedName(value = "author") val author: String?,
    @SerializedName(value = "category") val category: String?,
    @SerializedName(value = "categoryName") val categoryName: String?
) : JsonSerializable

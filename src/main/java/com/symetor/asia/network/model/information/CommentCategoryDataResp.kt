/*
 * Gson model of one record with nine nullable strings, each read by its @SerializedName key;
 * missing keys leave null.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * The property name is backquoted so it can be written as abstract; all nine keys match
 * CommentNewestNewsItem field for field.
 */
class CommentCategoryDataResp(
    @SerializedName(value = "id") val id: String?,
    @SerializedName(value = "linkId") val linkId: String?,
    @SerializedName(value = "title") val title: String?,
    @SerializedName(value = "abstract") val `abstract`: String?,
    @SerializedName(value = "updateTime") val updateTime: String?,
    @SerializedName(value = "contentUrl") val contentUrl: String?,
    @SerializedName(value = "author") val author: String?,
    @SerializedName(value = "category") val category: String?,
    @SerializedName(value = "categoryName") val categoryName: String?
) : JsonSerializable

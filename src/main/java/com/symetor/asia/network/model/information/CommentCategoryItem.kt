/*
 * Gson model of a category with its name and author, all nullable strings taken from same-named
 * JSON keys.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class CommentCategoryItem(
    @SerializedName(value = "category") val category: String?,
    @SerializedName(value = "categoryName") val categoryName: String?,
    @SerializedName(value = "author") val author: String?
) : JsonSerializable

/*
 * Holds CommentCategoryItem entries from JSON key "list"; null rather than empty when the key is
 * absent.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class CommentCategoryResp(
    @SerializedName(value = "list") val list: List<CommentCategoryItem>?
) : JsonSerializable

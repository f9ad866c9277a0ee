/*
 * Holds CommentNewestNewsItem entries from JSON key "list"; an absent key leaves list null, not
 * empty.
 */
package com.symetor.asia.network.model.information

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class CommentNewestNewsResp(
    @SerializedName(value = "list") val list: List<CommentNewestNewsItem>?
) : JsonSerializable

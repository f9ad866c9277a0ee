package com.symetor.asia.network.model.message

import com.google.gson.annotations.SerializedName

/**
 * The latest message of one message box category. Any field may be null when the reply lacks it.
 */
class MessageItemResp(
    @SerializedName("id")
    val id: String?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("content")
    val content: String?,
    @SerializedName("release_time")
    val releaseTime: String?
)

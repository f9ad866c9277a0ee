/*
 * Gson response with the same two status keys as the request, but as nullable strings.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class TopSearchesStatusResp(
    @SerializedName("status")
    val status: String?,
    @SerializedName("mainstatus")
    val mainStatus: String?
)

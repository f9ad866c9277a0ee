/*
 * Gson request body pairing a required uin with a session string.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class ValidationRequest(
    @SerializedName("uin")
    val uin: String,
    @SerializedName("session")
    val session: String
)

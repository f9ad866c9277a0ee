/*
 * Gson model pairing a numeric uin with a session string.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class LogoutReq(
    @SerializedName("uin") val uin: Long,
    @SerializedName("session") val session: String
)

package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * 登录返回信息
 * 接口样例
"uin":"<uin>",
"session":"<session>",
"rndkey":"<rndkey>"
 */
data class LoginData(
    @SerializedName("uin") val uin: String?,
    @SerializedName("session") var session: String?,
    @SerializedName("rndkey") val rndKey: String?
) : JsonSerializable

/*
 * Gson request body that registers a device for a user, carrying the token, platform, product,
 * language, device id and integer permission and action codes.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

/**
 * All fields are required except advertiseId, the only mutable one, which defaults to null and can
 * be set after construction.
 */
class UserDeviceReq(
    @SerializedName("uin")
    val uin: String,
    @SerializedName("deviceToken")
    val deviceToken: String,
    @SerializedName("c_platform")
    val platform: String,
    @SerializedName("productId")
    val productId: String,
    @SerializedName("pushnotifyperm")
    val pushnotifyperm: Int,
    @SerializedName("lang")
    val lang: String,
    @SerializedName("deviceId")
    val deviceId: String,
    @SerializedName("action")
    val action: Int,
    @SerializedName("advertiseid")
    var advertiseId: String? = null
)

/*
 * Gson response holding the device id under did, declared non-null although Gson does not enforce
 * Kotlin nullability.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class UserDeviceResp(
    @SerializedName("did")
    val did: String
)

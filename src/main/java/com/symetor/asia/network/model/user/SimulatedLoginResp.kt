/*
 * Gson response holding one nullable uin, read from the JSON key mockuin.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class SimulatedLoginResp(
    @SerializedName("mockuin") val uin: String?
)

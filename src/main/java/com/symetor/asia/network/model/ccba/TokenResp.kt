/*
 * Payload with token and timestamp strings, plus the inherited error and authentication fields.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class TokenResp(
    @SerializedName("token") val token: String?,
    @SerializedName("timestamp") val timestamp: String?
) : CcbaErrorPayload()

/*
 * Payload with a salt and the SYSTIME value as strings, plus the inherited error fields.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class ActionSaltResp(
    @SerializedName("salt") val salt: String?,
    @SerializedName("SYSTIME") val systemTime: String?
) : CcbaErrorPayload()

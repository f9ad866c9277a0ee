/*
 * Payload carrying a nullable success flag and error text alongside the inherited fields.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

class CcbaSetHKIDRResp(
    @SerializedName("error") val error: String?,
    @SerializedName("success") val success: Boolean?
) : CcbaErrorPayload()

/*
 * Payload carrying a login token string alongside the inherited error and authentication fields.
 */
package com.symetor.asia.network.model.ccba

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class BiometricsTokenResp(@SerializedName("loginToken") val loginToken: String?) : CcbaErrorPayload()

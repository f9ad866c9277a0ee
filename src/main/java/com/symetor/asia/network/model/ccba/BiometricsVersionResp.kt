/*
 * Reads the Touch_TC string. It lacks CcbaErrorPayload, so it cannot be CcbaResponse's type
 * argument.
 */
package com.symetor.asia.network.model.ccba

import com.google.gson.annotations.SerializedName

class BiometricsVersionResp(@SerializedName("Touch_TC") val version: String?)

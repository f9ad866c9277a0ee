/*
 * Data class reading JSON "period" into the property named stream, alongside a counter string.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

data class QuotesLevelInfoResp(
    @SerializedName("counter") val counter: String?,
    @SerializedName("period") val stream: String?
) : JsonSerializable

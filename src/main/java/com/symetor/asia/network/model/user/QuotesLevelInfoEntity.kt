/*
 * Data class holding market, type and value strings from JSON; equality compares all three fields.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

data class QuotesLevelInfoEntity(
    @SerializedName("market") val market: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("value") val value: String?
) : JsonSerializable

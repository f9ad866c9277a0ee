/*
 * Nested stock summary read by Gson; changeRatio is a string, so callers parse it before doing
 * arithmetic.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class InformationStock(
    @SerializedName(value = "symbol") val symbol: String?,
    @SerializedName(value = "name") val name: String?,
    @SerializedName(value = "type") val type: String?,
    @SerializedName(value = "changeRatio") val changeRatio: String?
)

/*
 * Gson target for a price, a rate string and an integer colorType.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class SoltaDorData(
    @SerializedName("1") val currentPrice: String?,
    @SerializedName("7") val upDownRate: String?,
    @SerializedName("ct") val colorType: Int?
)

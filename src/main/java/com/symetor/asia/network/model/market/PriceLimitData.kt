/*
 * Parses a titled list of entries with Gson, where each entry keeps its amounts as strings under
 * numeric keys.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class PriceLimitData(
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("data") val data: List<Data?>?
) {
    /**
     * Both the list and its elements are nullable, so callers must skip null entries.
     */
    class Data(
        @field:SerializedName("220") val initialAmount: String?,
        @field:SerializedName("221") val leftAmount: String?,
        @field:SerializedName("name") val name: String?,
        @field:SerializedName("221_str") val leftAmountText: String?
    )
}

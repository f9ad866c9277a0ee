/*
 * Gson target for one list row: identifiers and names, two delay strings, and a nested
 * SoltaDorData under each of the hk and hs keys.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class SoltaDorItem(
    @SerializedName("0") val stockCode: String?,
    @SerializedName("23") val rate: String?,
    @SerializedName("100") val marketId: String?,
    @SerializedName("101") val stockName: String?,
    @SerializedName("102") val englishName: String?,
    @SerializedName("hk_delay") val hkDelay: String?,
    @SerializedName("sh_delay") val shDelay: String?,
    @SerializedName("hk") val hkData: SoltaDorData?,
    @SerializedName("hs") val hsData: SoltaDorData?
)

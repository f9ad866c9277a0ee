/*
 * Models one row of a ranking list parsed by Gson, with numeric-string JSON keys mapped to named
 * fields. Besides quote fields, it nests RankAHData objects under the hk and hs keys and a
 * Leadstock under lead_stock. One row can therefore carry per-market data alongside a sector's
 * leading security.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so rows without nested objects leave hkData, hsData or lead_stock
 * null. The numeric values stay strings for callers to parse.
 */
class RankItemDetailResp(
    @field:SerializedName("100") val exchangeId: String?,
    @field:SerializedName("delay") val delay: String?,
    @field:SerializedName("1") val lastPrice: String?,
    @field:SerializedName("0") val sctyId: String?,
    @field:SerializedName("101") val secuAbbr: String?,
    @field:SerializedName("102") val englishName: String?,
    @field:SerializedName("109") val stockType: String?,
    @field:SerializedName("23") val rate: String?,
    @field:SerializedName("hk") val hkData: RankAHData?,
    @field:SerializedName("hs") val hsData: RankAHData?,
    @field:SerializedName("sector") val sector: String?,
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("pcf") val pcf: String?,
    @field:SerializedName("ct") val ct: String?,
    @field:SerializedName("lead_stock") val lead_stock: Leadstock?,
    @field:SerializedName("sv") val sv: String?
) {
    /**
     * 龙头股
     */
    class Leadstock(
        @field:SerializedName("101") val secuAbbr: String?,
        @field:SerializedName("102") val englishName: String?,
        @field:SerializedName("sv") var sv: String?,
        @field:SerializedName("sv_6") var sv_6: String?,
        @field:SerializedName("109") val stockType: String?
    )
}

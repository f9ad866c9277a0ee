/*
 * Holds one ranking entry's quote read through Gson, with numeric-string keys mapped onto named
 * fields.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * ct, sv and stock_type are var, so they can be reassigned after parsing. All other fields stay
 * fixed, and each field is nullable.
 */
class RankItemResp(
    @field:SerializedName("1") val lastPrice: String?,
    @field:SerializedName("6") val changeValue: String?,
    @field:SerializedName("7") val changeRatio: String?,
    @field:SerializedName("16") val secuState: String?,
    @field:SerializedName("210") val currency: String?,
        @field:SerializedName("delay") val delay: String?,
    @field:SerializedName("100") val exchangeId: String?,
    @field:SerializedName("0") val sctyId: String?,
    @field:SerializedName("101") val secuAbbr: String?,
    @field:SerializedName("102") val englishName: String?,
    @field:SerializedName("ct") var ct: String?,
    @field:SerializedName("sv") var sv: String?,
    @field:SerializedName("stock_type") var stock_type: String?
)

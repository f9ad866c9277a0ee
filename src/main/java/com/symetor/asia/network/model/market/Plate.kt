/*
 * Holds one quote snapshot parsed by Gson, where numeric-string JSON keys map onto named fields.
 * Price and volume figures arrive as raw strings, and several come in pairs with a separate "_str"
 * text form.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key missing from the response leaves its property null and callers
 * must check before use.
 */
class Plate(
    @field:SerializedName("1") val lastPrice: String?,
    @field:SerializedName("1_str") val lastPriceString: String?,
    @field:SerializedName("6") val changeValue: String?,
    @field:SerializedName("7") val changeRatio: String?,
    @field:SerializedName("text") val text: String?,
    @field:SerializedName("tm") val tm: String?,
    @field:SerializedName("ct") val colorType: String?,
    @field:SerializedName("256_str") val countStr: String?,
    @field:SerializedName("256") val countValue: String?,
    @field:SerializedName("257_str") val amountStr: String?,
    @field:SerializedName("257") val amountValue: String?
)

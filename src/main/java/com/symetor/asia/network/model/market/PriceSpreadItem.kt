/*
 * Holds one spread range, with from, to and spread all kept as nullable, unparsed strings.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class PriceSpreadItem(
    @field:SerializedName("from") val from: String?,
    @field:SerializedName("to") val to: String?,
    @field:SerializedName("spread") val spread: String?
)

/*
 * Gson target pairing a focus string with a nullable list of InfoItem entries.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class Constituents(
    @SerializedName("focus") val focus: String?,
    @SerializedName("info") val info: List<InfoItem>?
)

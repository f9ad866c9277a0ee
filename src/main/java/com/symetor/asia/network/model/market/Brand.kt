/*
 * Gson target pairing a name with a nullable list of brand strings.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class Brand(
    @SerializedName("brands") val brands: List<String>?,
    @SerializedName("name") val name: String?
)

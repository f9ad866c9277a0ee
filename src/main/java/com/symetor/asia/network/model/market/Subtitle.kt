/*
 * Holds subtitle text together with its color type from the ct key.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class Subtitle(
    @SerializedName("ct")
    val colorType: String?,
    @SerializedName("content")
    val content: String?,
)

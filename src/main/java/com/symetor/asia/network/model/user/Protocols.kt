/*
 * Gson model of a flag string and a URL string.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class Protocols(
    @SerializedName("flag") val flag: String?,
    @SerializedName("url") val url: String?
)

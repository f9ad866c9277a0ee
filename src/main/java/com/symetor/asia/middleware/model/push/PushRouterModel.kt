/*
 * Push routing payload; Gson fills url from the JSON key url.
 */
package com.symetor.asia.middleware.model.push

import com.google.gson.annotations.SerializedName

class PushRouterModel(
    @SerializedName(value = "url") val url: String
)

/*
 * Push payload with one web page URL per language, each filled by Gson from the JSON key of the
 * same name.
 */
package com.symetor.asia.middleware.model.push

import com.google.gson.annotations.SerializedName

class PushWebViewModel(
    @SerializedName(value = "zhSimpleUrl") val zhSimpleUrl: String,
    @SerializedName(value = "zhTraditionUrl") val zhTraditionUrl: String,
    @SerializedName(value = "enUrl") val enUrl: String
)

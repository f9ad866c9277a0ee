/*
 * Gson-mapped bundle entry; the JSON key "name" fills modulePath, while bundleName is read from
 * the key "bundleName".
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

data class RnHotUpdateBundle(
    @SerializedName("bundleName") val bundleName: String,
    @SerializedName("name") val modulePath: String,
    @SerializedName("url") val url: String,
    @SerializedName("sign") val sign: String,
    @SerializedName("version") val version: Int
)

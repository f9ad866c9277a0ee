/*
 * Describes one tab by its title, key and url, each of which may be null.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class TabBean(
    @SerializedName("title")
    val title: String?,
    @SerializedName("key")
    val key: String?,
    @SerializedName("url")
    val url: String?,
)

/*
 * Gson-mapped banner entry with four nullable strings, each read by its @SerializedName key, so
 * any key missing from the JSON leaves that field null.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class BannerItem(
    @SerializedName(value = "title") val title: String?,
    @SerializedName(value = "id") val id: String?,
    @SerializedName(value = "jumpUrl") val jumpUrl: String?,
    @SerializedName(value = "imgUrl") val imgUrl: String?
) : JsonSerializable

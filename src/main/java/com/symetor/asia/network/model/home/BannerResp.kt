/*
 * Holds BannerItem entries from JSON key "list"; an absent key yields null, not an empty list.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class BannerResp(
    @SerializedName(value = "list") val list: List<BannerItem>?
) : JsonSerializable

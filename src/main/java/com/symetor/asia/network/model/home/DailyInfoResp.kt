/*
 * Maps JSON key "items" to a list of lists, so entries arrive already grouped; the outer list is
 * null when the key is absent.
 */
package com.symetor.asia.network.model.home

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class DailyInfoResp(
    @SerializedName(value = "items") val list: List<List<DailyInfoItem>>?
) : JsonSerializable

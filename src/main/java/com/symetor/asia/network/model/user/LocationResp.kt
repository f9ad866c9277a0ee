/*
 * Data class for a location reply; country has no SerializedName, so Gson's default field naming
 * applies to it.
 */
package com.symetor.asia.network.model.user

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

data class LocationResp(
    @SerializedName("country_code") val countryCode: String?,
    val country: String?
) : JsonSerializable

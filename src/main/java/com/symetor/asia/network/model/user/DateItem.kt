/*
 * Gson model of a date split into year, month and day strings.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class DateItem(
    @SerializedName("year") val year: String?,
    @SerializedName("month") val month: String?,
    @SerializedName("day") val day: String?
)

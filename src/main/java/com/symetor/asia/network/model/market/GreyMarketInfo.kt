/*
 * Gson maps a grey-market status reply into start and end times, a date, the system time and a
 * status string, all nullable.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class GreyMarketInfo(
        @SerializedName("st") val startTime: String?,
        @SerializedName("et") val endTime: String?,
        @SerializedName("date") val date: String?,
        @SerializedName("sys_time") val systemTime: String?,
        @SerializedName("anpan_status") val greyMarketStatus: String?
)

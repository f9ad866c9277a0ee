/*
 * Gson fills the nullable start and end times from keys st and et.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class Extra(
        @SerializedName("st") val startTime: String?,
        @SerializedName("et") val endTime: String?
)

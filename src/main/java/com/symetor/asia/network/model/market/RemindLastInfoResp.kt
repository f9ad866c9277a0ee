/*
 * Holds a reminder's timestamp and text as nullable strings read from the same-named JSON keys.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class RemindLastInfoResp(
    @field:SerializedName("timeStamp") val timeStamp: String?,
    @field:SerializedName("text") val text: String?
)

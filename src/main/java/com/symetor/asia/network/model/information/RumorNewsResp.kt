/*
 * Gson target for one rumor news entry; all six fields are nullable Strings, left null when their
 * JSON keys are absent.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class RumorNewsResp(
    @field:SerializedName("id") val id: String?,
    @field:SerializedName("linkId") val linkId: String?,
    @field:SerializedName("title") val title: String?,
    @field:SerializedName("updateTime") val updateTime: String?,
    @field:SerializedName("contentUrl") val contentUrl: String?,
    @field:SerializedName("author") val author: String?
)

/*
 * Recommended items plus the cursor read from JSON key nextIdx into next.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class RecommendedInfoResp(
    @field:SerializedName("list") val list: List<RecommendedItem>?,
    @field:SerializedName("nextIdx") val next: String?
)

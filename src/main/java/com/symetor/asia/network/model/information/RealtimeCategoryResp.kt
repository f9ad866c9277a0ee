/*
 * Wraps the JSON list key as a nullable list of CategoryResp.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class RealtimeCategoryResp(
    @field:SerializedName("list") val list: List<CategoryResp>?
)

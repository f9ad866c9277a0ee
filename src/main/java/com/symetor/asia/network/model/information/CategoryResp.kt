/*
 * Gson reads JSON key "category" into the property categoryId, while title keeps its own key.
 */
package com.symetor.asia.network.model.information

import com.google.gson.annotations.SerializedName

class CategoryResp(
    @SerializedName(value = "title") val title: String?,
    @SerializedName(value = "category") val categoryId: String?
)

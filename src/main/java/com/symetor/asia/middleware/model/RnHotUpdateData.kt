/*
 * Gson-mapped payload holding the bundle list from "bundles" and the component list from
 * "componentInfo".
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

data class RnHotUpdateData(
    @SerializedName("bundles") val bundles: List<RnHotUpdateBundle>,
    @SerializedName("componentInfo") val componentInfo: List<RnHotUpdateComponent>
)

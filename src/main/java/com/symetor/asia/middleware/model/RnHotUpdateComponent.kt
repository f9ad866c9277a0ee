/*
 * Gson-mapped component entry: JSON "name" fills moduleName and "bundle" fills modulePath.
 */
package com.symetor.asia.middleware.model

import com.google.gson.annotations.SerializedName

data class RnHotUpdateComponent(
    @SerializedName("name") val moduleName: String,
    @SerializedName("bundle") val modulePath: String
)

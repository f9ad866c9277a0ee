/*
 * Plain model of the login yf_data object, holding rndkey, session and uin as strings.
 */
package com.symetor.asia.network.model.ccba

import com.google.gson.annotations.SerializedName

class YyInfo(
    @SerializedName("rndkey") val rndKey: String?,
    @SerializedName("session") val session: String?,
    @SerializedName("uin") val uin: String?
)

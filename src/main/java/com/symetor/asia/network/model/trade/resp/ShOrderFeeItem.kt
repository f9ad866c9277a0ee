/*
 * Gson model of one fee line, mapping JSON "desc" onto the property type.
 */
package com.symetor.asia.network.model.trade.resp

import com.google.gson.annotations.SerializedName

class ShOrderFeeItem(
    @SerializedName("desc") val type: String?,
    @SerializedName("ccy") val currency: String?,
    @SerializedName("fee") val fee: String?
)

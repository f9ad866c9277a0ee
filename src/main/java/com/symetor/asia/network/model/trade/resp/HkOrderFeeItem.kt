/*
 * Reads one estimated fee from the JSON keys Desc, Ccy and Fee into type, currency and fee, and
 * keeps the amount as a string.
 */
package com.symetor.asia.network.model.trade.resp

import com.google.gson.annotations.SerializedName

class HkOrderFeeItem(
    /** 预估费用名称 */
    @SerializedName("Desc") val type: String?,
    /** 预估费用货币 */
    @SerializedName("Ccy") val currency: String?,
    /** 预估费用金额 */
    @SerializedName("Fee") val fee: String?
)

/*
 * Carries a nullable notice list of StockInformationBaseData together with the nullable lang_flag
 * value.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class NoticeListResp (
    @SerializedName("list")
    val list: List<StockInformationBaseData>?,
    @SerializedName("lang_flag")
    val langFlag: String?
)

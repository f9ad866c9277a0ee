/*
 * Gson-mapped hot-rank reply holding the delay flag, tip text and quote time as strings, plus a
 * nullable list of HotRankItem rows.
 */
package com.symetor.asia.network.model.market

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class HotRankData(
        @SerializedName("delay") val delay: String?,//是否延时
        @SerializedName("tip") val tip: String?,//延迟数据提示信息
        @SerializedName("curr_quote_time") val currQuoteTime: String?,//年月日时间
        @SerializedName("list") val list: List<HotRankItem>?
) : JsonSerializable

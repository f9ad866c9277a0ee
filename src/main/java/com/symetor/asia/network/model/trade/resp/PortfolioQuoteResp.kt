/*
 * Holds a Gson-parsed portfolio quote response: tip and alert text, three quote times, a count
 * read from "user_lv2_count_hk" into leftCount, and item quotes keyed by string, every field
 * possibly null.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

class PortfolioQuoteResp(
    @SerializedName("tip") val tip: String?,
    @SerializedName("extra_alert") val extraAlert: String?,
    @SerializedName("curr_quote_time") val currQuoteTime: String?,
    @SerializedName("hk_quote_time") val hkQuoteTime: String?,
    @SerializedName("sh_quote_time") val shQuoteTime: String?,
    @SerializedName("user_lv2_count_hk") val leftCount: String?,
    @SerializedName("list") val quoteMap: Map<String, PortfolioItemQuoteResp>?
) : JsonSerializable

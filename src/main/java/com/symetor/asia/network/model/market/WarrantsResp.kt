/*
 * Gson model of a warrants response: an integer num, a WarrantsCountModel total, nullable delay,
 * tip and quote-time strings, and an optional WarrantsModel list.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

data class WarrantsResp(
        @SerializedName("num") val num : Int,
        @SerializedName("delay") val delay : String?,
        @SerializedName("tip") val tip : String?,
        @SerializedName("curr_quote_time") val curr_quote_time : String?,
        @SerializedName("total") val total : WarrantsCountModel,
        @SerializedName("list") val list : List<WarrantsModel>?
)

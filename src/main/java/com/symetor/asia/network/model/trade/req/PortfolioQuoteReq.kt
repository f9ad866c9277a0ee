package com.symetor.asia.network.model.trade.req

import com.symetor.asia.network.model.JsonSerializable
import com.google.gson.annotations.SerializedName

/**
 * This request returns the stock update information.
 */

class PortfolioQuoteReq(
    @SerializedName("data") val data : MutableList<String>
) : JsonSerializable {

}

/*
 * Gson target for buy and sell side data: four String amounts and percentages under numeric keys,
 * plus per-side lists of LevelBean and BrokerBean entries.
 */
package com.symetor.asia.network.model.market

import com.google.gson.annotations.SerializedName

class BrokerBuy(
    @SerializedName("115") val buyAmount: String?,
    @SerializedName("116") val sellAmount: String?,
    @SerializedName("117") val buyPercent: String?,
    @SerializedName("118") val sellPercent: String?,
    @SerializedName("119") val buyqueue: List<LevelBean>?,
    @SerializedName("120") val sellqueue: List<LevelBean>?,
    @SerializedName("121") val buyBrokerqueue: List<BrokerBean>?,
    @SerializedName("122") val sellBrokerqueue: List<BrokerBean>?
)

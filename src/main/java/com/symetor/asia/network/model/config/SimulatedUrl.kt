/*
 * Holds the URL for simulated trading, exposed through a chainable setter.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SimulatedUrl : Serializable {
    /**
     * The JSON key is tradeUrl, but the field is named stockContestUrl, so search for the key when
     * tracing where the value comes from.
     */
    @SerializedName("tradeUrl")
    var stockContestUrl: String? = null

    fun setStockContestUrl(stockContestUrl: String): SimulatedUrl {
        this.stockContestUrl = stockContestUrl
        return this
    }
}

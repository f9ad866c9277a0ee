/*
 * Builds the stock order request as a string map. Its init copies each constructor argument under
 * the same key as that argument's @SerializedName. It also adds fixed ServiceSeqNo and act entries
 * from the companion constants.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PlaceShOrderReq(
    @SerializedName("AccountNum") val accountNum: String,
    @SerializedName("StockCode") val stockCode: String,
    @SerializedName("StockPrice") val stockPrice: String,
    @SerializedName("Quantity") val quantity: String,
    @SerializedName("BuySell") val orderOperator: String,
    @SerializedName("isDAY") val isDay: String,
    @SerializedName("AllOrNothing") val allOrNothing: String = "N"
)  : HashMap<String, String>() {

    init {
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)
        put("act", PLACE_ORDER_ACTION)
        put("AccountNum", accountNum)
        put("StockCode", stockCode)
        put("StockPrice", stockPrice)
        put("Quantity", quantity)
        put("AllOrNothing", allOrNothing)
        put("BuySell", orderOperator)
        put("isDAY", isDay)

    }
    /**
     * PreAmendReq and PrePlaceOrderReq declare constants with the same names but different values,
     * so refer to these through the class name.
     */
    companion object {
        const val PLACE_ORDER_ACTION = "reqATC"
        const val PLACE_ORDER_SEQNO = "2"
    }
}

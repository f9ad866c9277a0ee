/*
 * Builds the parameter map for placing a new order. The constructor writes each field into the map
 * itself under its wire key, after fixed sequence and action entries. Required fields are always
 * present, while nullable ones appear only when they carry text.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PlaceOrderReq(
    @field:SerializedName("CoreAccountNum") val coreAccountNum: String,
    @field:SerializedName("AccountNum") val accountNum: String,
    @field:SerializedName("StockCode") val stockCode: String,
    @field:SerializedName("OrderType") val orderType: String,
    @field:SerializedName("StockPrice") val stockPrice: String?,
    @field:SerializedName("Quantity") val quantity: String,
    @field:SerializedName("StopLossPrice") val stopLossPrice: String?,
    @field:SerializedName("ExpiryDate") val expiryDate: String?,
    @field:SerializedName("AllOrNothing") val allOrNothing: String?,
    @field:SerializedName("BuySell") val orderOperator: String,
    @field:SerializedName("isDAY") val isDay: String,
    @field:SerializedName("channelid") val channelId: String
) : HashMap<String, String>() {

    /**
     * The fixed entries come first and do not depend on any argument, so every instance carries
     * the same ServiceSeqNo and act.
     */
    init {
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)
        put("act", PLACE_ORDER_ACTION)
        put("CoreAccountNum", coreAccountNum)
        put("AccountNum", accountNum)
        put("StockCode", stockCode)
        put("OrderType", orderType)
        // A null or empty price adds no StockPrice key, so the map never holds a null value. The
        // same holds for StopLossPrice, ExpiryDate and AllOrNothing below.
        if (!stockPrice.isNullOrEmpty()) {
            put("StockPrice", stockPrice)
        }

        put("Quantity", quantity)
        if (!stopLossPrice.isNullOrEmpty()) {
            put("StopLossPrice", stopLossPrice)
        }

        if (!expiryDate.isNullOrEmpty()) {
            put("ExpiryDate", expiryDate)
        }
        if (!allOrNothing.isNullOrEmpty()) {
            put("AllOrNothing", allOrNothing)
        }
        // These keys are put whatever their values, even empty strings, unlike the optional fields
        // above.
        put("BuySell", orderOperator)
        put("isDAY", isDay)
        put("channelid", channelId)
    }

    companion object {
        const val PLACE_ORDER_SEQNO = "2"
        const val PLACE_ORDER_ACTION = "reqATC"
    }
}

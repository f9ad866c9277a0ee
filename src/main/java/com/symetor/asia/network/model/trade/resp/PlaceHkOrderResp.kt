/*
 * Carries Gson's parse of a Hk order reply: order value, currency, price, stop-loss price,
 * quantity, aloFlg and a fee list.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaTradePayload
import com.google.gson.annotations.SerializedName

/**
 * Gson also fills the members inherited from CcbaTradePayload out of the same JSON object, and
 * feeList stays null, not empty, when txnCharge is absent.
 */
class PlaceHkOrderResp(
    @SerializedName("rsTxnValue")
    val orderValue: String?,
    @SerializedName("rsValueCcy")
    val currency: String?,
    @SerializedName("rsStockPrice")
    val price: String?,
    @SerializedName("rsStopLossPrice")
    val stopLossPrice: String?,
    @SerializedName("rsQuantity")
    val amount: String?,
    @SerializedName("rsALO_FLG")
    val aloFlg: String?,
    @SerializedName("txnCharge")
    val feeList: List<HkOrderFeeItem>?
) : CcbaTradePayload()

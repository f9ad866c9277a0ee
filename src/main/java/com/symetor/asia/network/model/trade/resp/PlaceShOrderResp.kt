/*
 * Carries Gson's parse of a Sh order reply: order value, currency, prices, quantity, a warning
 * flag and the fee items.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Unlike PlaceHkOrderResp, it extends CcbaErrorPayload and has no aloFlg. isNegativeSellWarning is
 * a nullable Boolean, so a missing key gives null, which callers must treat apart from false.
 */
class PlaceShOrderResp(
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
    @SerializedName("rsNegativeSellWarning")
    val isNegativeSellWarning: Boolean?,
    @SerializedName("txnCharge")
    val feeList: List<ShOrderFeeItem>?
) : CcbaErrorPayload()

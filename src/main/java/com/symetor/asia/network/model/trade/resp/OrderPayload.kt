/*
 * Collects the order-related fields that Gson reads from a trade reply: prices, quantities,
 * account and order indexes, buy-power, margin and settlement balances with their currencies, and
 * the grouped order list. It is open, and CancelOrderPayload extends it with market fields. Other
 * code can only read these properties.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Gson builds this class through its no-argument constructor, so the initializers run first:
 * rsDOInfos starts as an empty list, and acInfo takes that same list. Gson then replaces each
 * field only when its own key is present, so acInfo does not follow a parsed rsDOInfos.
 */
open class OrderPayload : CcbaErrorPayload() {

    /**
     * Each property defaults to null and stays null when its key is missing; the private setter
     * stops other classes from assigning it, while Gson writes the field directly.
     */
    @SerializedName("rsAPrice") var rsAPrice: String? = null
        private set
    @SerializedName("rsAQuantity") var rsAQuantity: String? = null
        private set
    @SerializedName("rsAcctIdx") var rsAcctIdx: String? = null
        private set
    @SerializedName("rsAllOrNothing") var rsAllOrNothing: String? = null
        private set
    /**
     * Buy-power amounts pair with the currencies below through matching suffixes (none, 0, RMB),
     * and all are unparsed strings.
     */
    @SerializedName("rsBaseBuyPowerAmt") var rsBaseBuyPowerAmt: String? = null
        private set
    @SerializedName("rsBaseBuyPowerAmt0") var rsBaseBuyPowerAmt0: String? = null
        private set
    @SerializedName("rsBaseBuyPowerAmtRMB") var rsBaseBuyPowerAmtRMB: String? = null
        private set
    @SerializedName("rsBaseBuyPowerCcy") var rsBaseBuyPowerCcy: String? = null
        private set
    @SerializedName("rsBaseBuyPowerCcy0") var rsBaseBuyPowerCcy0: String? = null
        private set
    @SerializedName("rsBaseBuyPowerCcyRMB") var rsBaseBuyPowerCcyRMB: String? = null
        private set
    @SerializedName("rsBuySell") var rsBuySell: String? = null
        private set
    @SerializedName("rsCoreSelAccountNum") var rsCoreSelAccountNum: String? = null
        private set
    @SerializedName("rsExpDate") var rsExpDate: String? = null
        private set
    @SerializedName("rsFQuantity") var rsFQuantity: String? = null
        private set
    @SerializedName("rsMarginBal") var rsMarginBal: String? = null
        private set
    @SerializedName("rsMarginBalCcy") var rsMarginBalCcy: String? = null
        private set
    @SerializedName("rsNoRecMsg") var rsNoRecMsg: String? = null
        private set
    @SerializedName("rsOCCY") var rsOCCY: String? = null
        private set
    @SerializedName("rsOPrice") var rsOPrice: String? = null
        private set
    @SerializedName("rsOQuantity") var rsOQuantity: String? = null
        private set
    @SerializedName("rsOrderType") var rsOrderType: String? = null
        private set
    @SerializedName("rsSelAccountNum") var rsSelAccountNum: String? = null
        private set
    @SerializedName("rsSelOrderIdx") var rsSelOrderIdx: String? = null
        private set
    @SerializedName("rsSelOrderRefNum") var rsSelOrderRefNum: String? = null
        private set
    /**
     * Settlement balance and currency, each with a separate RMB key.
     */
    @SerializedName("rsSettleBal") var rsSettleBal: String? = null
        private set
    @SerializedName("rsSettleBalCcy") var rsSettleBalCcy: String? = null
        private set
    @SerializedName("rsSettleBalCcyRMB") var rsSettleBalCcyRMB: String? = null
        private set
    @SerializedName("rsSettleBalRMB") var rsSettleBalRMB: String? = null
        private set
    @SerializedName("rsStockCode") var rsStockCode: String? = null
        private set
    @SerializedName("rsStockCodeFilter") var rsStockCodeFilter: String? = null
        private set
    @SerializedName("rsStockName") var rsStockName: String? = null
        private set
    @SerializedName("rsStopPrice") var rsStopPrice: String? = null
        private set
    /**
     * The only property named differently from its key: Gson reads rsSecAccVec into
     * securitiesAccounts as rows of strings.
     */
    @SerializedName("rsSecAccVec") var securitiesAccounts: List<List<String>>? = null
        private set
    @SerializedName("tabActive") var tabActive: String? = null
        private set

    // 订单信息
    @SerializedName("rsDOInfos") val rsDOInfos: List<DoInfoItem> = listOf()

    // 确认页面订单信息
    @SerializedName("acInfo") val acInfo: List<Any> = rsDOInfos
}

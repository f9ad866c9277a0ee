/*
 * Holds the account portfolio summary that Gson builds from one JSON object: balances, buying
 * power, settlement balances, exchange rates, refresh time and a list of Portfolio groups, each
 * for one marketType. Amounts and rates are Strings, most with a matching currency field and an
 * RMB twin, so callers parse each amount and pair it with its own currency property.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Most Kotlin names repeat their JSON keys, but two differ: rsSettleAccBalRMB and rsSettleAccBal
 * read rsTypeAmtSettleAccBalRMB and rsTypeAmtSettleAccBal, so searches should go by key.
 * rsNoRecMsg, isRealTime, hasMarginAcct and isNoRecord are nullable Booleans that stay null when
 * their key is absent. rsSecAccList keeps nested string lists exactly as parsed.
 */
class PortfolioInfoPayload(
    @SerializedName("rsMarginBal")
    val rsMarginBal: String?,
    @SerializedName("rsAcctId")
    val rsAcctId: String?,
    @SerializedName("rsBaseBuyPowerBal")
    val rsBaseBuyPowerBal: String?,
    @SerializedName("rsTypeAmtSettleAccBalRMB")
    val rsSettleAccBalRMB: String?,

    @SerializedName("rsSettleAccCcy")
    val rsSettleAccCcy: String?,
    @SerializedName("rsNoRecMsg")
    val rsNoRecMsg: Boolean?,
    @SerializedName("isRealTime")
    val isRealTime: Boolean?,
    @SerializedName("rsPortfolio")
    val rsPortfolio: List<Portfolio>?,

    @SerializedName("rsBaseBuyPowerCcyRMB")
    val rsBaseBuyPowerCcyRMB: String?,
    @SerializedName("rsTypeAmtSettleAccBal")
    val rsSettleAccBal: String?,
    @SerializedName("rsSTUSAccAvail")
    val rsSTUSAccAvail: String?,
    @SerializedName("exchangeRateUSD")
    val exchangeRateUSD: String?,
    @SerializedName("hasMarginAcct")
    val hasMarginAcct: Boolean?,

    @SerializedName("rsMarginBalCcy")
    val rsMarginBalCcy: String?,
    @SerializedName("rsRefreshTime")
    val rsRefreshTime: String?,
    @SerializedName("rsTypeAmtPortolioAmt")
    val rsTypeAmtPortolioAmt: String?,
    @SerializedName("rsPortfolioCcy")
    val rsPortfolioCcy: String?,
    @SerializedName("rsSymbols")
    val rsSymbols: String?,
    @SerializedName("rsSettleAccCcyRMB")
    val rsSettleAccCcyRMB: String?,
    @SerializedName("rsBaseBuyPowerCcy")
    val rsBaseBuyPowerCcy: String?,

    @SerializedName("isNoRecord")
    val isNoRecord: Boolean?,
    @SerializedName("exchangeRateRMB")
    val exchangeRateRMB: String?,
    @SerializedName("rsBaseBuyPowerBalRMB")
    val rsBaseBuyPowerBalRMB: String?,

    @SerializedName("rsQuantities")
    val rsQuantities: String?,
    @SerializedName("rsTypeAmtSumGainLossAmt")
    val rsTypeAmtSumGainLossAmt: String?,
    @SerializedName("rsAvgPrices")
    val rsAvgPrices: String?,

    @SerializedName("rsSecAccList")
    val rsSecAccList: List<List<String>>?,
) : CcbaErrorPayload() {
}

/*
 * Carries a buying-power reply read by Gson: a margin balance and three buy-power amounts as
 * strings, plus what it inherits from CcbaErrorPayload.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

/**
 * Any of these amounts is null when its key is absent.
 */
class BuyPowerPayload(
    /** 保证金余额 */
    @SerializedName("rsMarginBal") val rsMarginBal: String?,
    /** 可购买力 */
    @SerializedName("rsBaseBuyPowerAmt") val rsBaseBuyPowerAmt: String?,
    /** 可购买力 */
    @SerializedName("rsBaseBuyPowerAmtSH") val rsBaseBuyPowerAmtSH: String?,
    /** 可购买力 */
    @SerializedName("rsBaseBuyPowerAmtRMB") val rsBaseBuyPowerAmtRMB: String?): CcbaErrorPayload()

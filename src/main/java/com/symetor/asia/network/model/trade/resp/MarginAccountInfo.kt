/*
 * Describes one margin account by its number and withdrawable cash, both strings, and is the
 * element type of MarginTradingDetailPayload.marginAccountList.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class MarginAccountInfo(
    /** 账户号码 */
    @SerializedName("accountNumber") val accountNumber: String?,
    /** 可提取现金 */
    @SerializedName("availCash") val availCash: String?
) : CcbaErrorPayload()

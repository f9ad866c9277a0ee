/*
 * Wraps the MarginAccountInfo entries read from marginAccountList; the list may be null when the
 * key is missing.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class MarginTradingDetailPayload(
    /** 保证金明细列表 */
    @SerializedName("marginAccountList") val marginAccountList: List<MarginAccountInfo>?) : CcbaErrorPayload()

/*
 * Gson model of a token response whose fields, the token, its timestamp, user, domain and broker
 * details and quoteLimit, are nullable Strings; it extends CcbaErrorPayload, so that base's fields
 * parse too.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class TradeTokenResp(
        @SerializedName("timestamp") val timestamp: String?,
        @SerializedName("token") val token: String?,
        @SerializedName("accSubMgmtDomain") val accSubMgmtDomain: String?,
        @SerializedName("userid") val userid: String?,
        @SerializedName("domain") val domain: String?,
        @SerializedName("broker") val broker: String?,
        @SerializedName("quoteLimit") val quoteLimit: String?
) : CcbaErrorPayload()

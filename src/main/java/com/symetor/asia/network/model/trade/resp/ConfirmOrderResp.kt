/*
 * Reads a trade reply in which Gson maps the rsRefNo key to orderNum, on top of CcbaTradePayload.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaTradePayload
import com.google.gson.annotations.SerializedName

class ConfirmOrderResp(
    /** 订单号 */
    @SerializedName("rsRefNo") val orderNum: String?
): CcbaTradePayload()

/*
 * Parses the first order step's reply, keeping only rsALO_FLG beside the inherited
 * CcbaErrorPayload members.
 */
package com.symetor.asia.network.model.trade.resp

import com.symetor.asia.network.model.CcbaErrorPayload
import com.google.gson.annotations.SerializedName

class PlaceOrderFirstStepResp(
    @SerializedName("rsALO_FLG")
    val aloFlg: String?,
) : CcbaErrorPayload() {

}

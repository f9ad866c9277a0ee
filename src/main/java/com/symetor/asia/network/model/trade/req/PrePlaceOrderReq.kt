/*
 * Builds the request map sent before placing an order. It holds the account number along with
 * fixed act, ServiceSeqNo, AllOrNothing "N" and isDAY "Y" entries.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PrePlaceOrderReq(
    @SerializedName("AccountNum") val accountNum: String
) : HashMap<String, String>() {
    init {
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)
        put("act", PLACE_ORDER_ACTION)
        put("AccountNum", accountNum)
        // Unlike in PlaceShOrderReq, the caller cannot change these two flags.
        put("AllOrNothing", "N")
        put("isDAY", "Y")
    }
    companion object {
        const val PLACE_ORDER_ACTION = "reqACBal"
        const val PLACE_ORDER_SEQNO = "1"
    }
}

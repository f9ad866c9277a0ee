/*
 * Builds the pre-amend request map. It names an existing order by account, order reference and
 * order index, along with its expiry date, and adds fixed act and ServiceSeqNo entries.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class PreAmendReq(
    @SerializedName("SelAccountNum") val accountNum: String,
    @SerializedName("SelOrderRefNum") val refNum: String,
    @SerializedName("SelOrderIdx") val orderIndex: String,
    @SerializedName("ExpDate") val expireDate: String
) : HashMap<String, String>() {

    init {
        put("act", PLACE_ORDER_ACTION)
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)
        put("SelAccountNum", accountNum)
        put("SelOrderRefNum", refNum)
        put("SelOrderIdx", orderIndex)
        put("ExpDate", expireDate)
    }

    /**
     * Every instance sends act "reqA" and ServiceSeqNo "2" unchanged.
     */
    companion object {
        const val PLACE_ORDER_ACTION = "reqA"
        const val PLACE_ORDER_SEQNO = "2"
    }
}

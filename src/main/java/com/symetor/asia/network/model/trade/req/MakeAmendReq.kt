/*
 * Builds the string-to-string parameter map for amending an existing order. The constructor copies
 * its arguments into the map itself under wire keys, after a fixed action entry and a fixed
 * sequence entry.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class MakeAmendReq(
    @field:SerializedName("SelOrderRefNum") val refNum: String,
    @field:SerializedName("SelOrderIdx") val orderIndex: String,
    @field:SerializedName("AmendPrice") val amendPrice: String,
    @field:SerializedName("AmendQuantity") val amendQuantity: String,
    @field:SerializedName("filledQuantity") val filledQuantity: String,
    @field:SerializedName("SubmitReduceQuantity") val submitReduceQuantity: String
) : HashMap<String, String>() {

    init {
        put("act", PLACE_ORDER_ACTION)
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)
        put("SelOrderRefNum", refNum)
        put("SelOrderIdx", orderIndex)
        // An empty optional value is left out, not sent blank, so an amend that changes only the
        // price carries no AmendQuantity key; the reference number and index are always put.
        if (amendPrice.isNotEmpty()) put("AmendPrice", amendPrice)
        if (amendQuantity.isNotEmpty()) put("AmendQuantity", amendQuantity)
        if (filledQuantity.isNotEmpty()) put("filledQuantity", filledQuantity)
        if (submitReduceQuantity.isNotEmpty()) put("SubmitReduceQuantity", submitReduceQuantity)

    }

    companion object {
        const val PLACE_ORDER_ACTION = "reqAC"
        const val PLACE_ORDER_SEQNO = "3"
    }
}

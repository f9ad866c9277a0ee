/*
 * Builds the parameter map that confirms an order amendment. It always sets act to reqAK and
 * ServiceSeqNo to 4, adds the order reference and index, and adds the quantities only when given.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class ConfirmAmendReq(
    @SerializedName("SelOrderRefNum")           val refNum: String,
    @SerializedName("SelOrderIdx")              val orderIndex: String,
    @SerializedName("AmendQuantity")            val amendQuantity: String,
    @SerializedName("filledQuantity")           val filledQuantity: String,
    @SerializedName("SubmitReduceQuantity")     val submitReduceQuantity: String
) : HashMap<String, String>() {
    init {
        put("act", PLACE_ORDER_ACTION)
        put("ServiceSeqNo", PLACE_ORDER_SEQNO)

        put("SelOrderRefNum", refNum)
        put("SelOrderIdx", orderIndex)

        // Each quantity key is added only when its value is non-empty. For example, an empty
        // filledQuantity with the other two set yields six entries rather than seven.
        if (amendQuantity.isNotEmpty())             put("AmendQuantity", amendQuantity)
        if (filledQuantity.isNotEmpty())            put("filledQuantity", filledQuantity)
        if (submitReduceQuantity.isNotEmpty())      put("SubmitReduceQuantity", submitReduceQuantity)
    }

    companion object {
        const val PLACE_ORDER_ACTION = "reqAK"
        const val PLACE_ORDER_SEQNO = "4"
    }
}

/*
 * Builds a four-entry confirm-order map: ServiceSeqNo 3, act reqAT, AllOrNothing Y and the given
 * channel id.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class ConfirmHkOrderReq(
    @SerializedName("channelid")         val channelId: String
) : HashMap<String, String>() {
    init {
        put("ServiceSeqNo", CONFIRM_ORDER_SEQNO)
        put("act", CONFIRM_ORDER_ACTION)
        put("AllOrNothing", CONFIRM_ORDER_ALL_OR_NOTHING)
        put("channelid", channelId)
    }

    companion object {
        /**
         * This value is the only difference from ConfirmShOrderReq, which sends N here.
         */
        const val CONFIRM_ORDER_ALL_OR_NOTHING = "Y"
        const val CONFIRM_ORDER_ACTION = "reqAT"
        const val CONFIRM_ORDER_SEQNO = "3"
    }
}

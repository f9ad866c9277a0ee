/*
 * Builds a four-entry confirm-order map: ServiceSeqNo 3, act reqAT, AllOrNothing N and the given
 * channel id.
 */
package com.symetor.asia.network.model.trade.req

import com.google.gson.annotations.SerializedName

class ConfirmShOrderReq(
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
         * Apart from this N, the entries match ConfirmHkOrderReq, which sends Y.
         */
        const val CONFIRM_ORDER_ALL_OR_NOTHING = "N"
        const val CONFIRM_ORDER_ACTION = "reqAT"
        const val CONFIRM_ORDER_SEQNO = "3"
    }
}

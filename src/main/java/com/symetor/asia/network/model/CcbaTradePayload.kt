/*
 * Open base payload that adds one raw string flag to the shared error fields.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

open class CcbaTradePayload : CcbaErrorPayload() {
    @SerializedName("rsALO_FLG_onReqA")
    var aloFlgOnReqA: String? = null
        private set
}

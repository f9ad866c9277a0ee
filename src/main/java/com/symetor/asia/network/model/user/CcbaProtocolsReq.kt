/*
 * Gson model whose only serialized field, "type", defaults to the streaming-quote code 1;
 * setStreamingQuote and setBiometrics set it and return this for chaining.
 */
package com.symetor.asia.network.model.user

import com.google.gson.annotations.SerializedName

class CcbaProtocolsReq {
    companion object {
        private const val STREAMING_QUOTE = 1
        private const val BIOMETRICS = 2
    }

    @SerializedName("type")
    var type = STREAMING_QUOTE

    fun setStreamingQuote(): CcbaProtocolsReq {
        type = STREAMING_QUOTE
        return this
    }

    fun setBiometrics(): CcbaProtocolsReq {
        type = BIOMETRICS
        return this
    }


}

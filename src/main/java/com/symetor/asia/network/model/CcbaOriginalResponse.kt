/*
 * Response envelope that leaves the payload untyped as a Gson JsonObject while reading the
 * header's txnStatusCode.
 */
package com.symetor.asia.network.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CcbaOriginalResponse {
    @SerializedName("payload")
    var data: JsonObject? = null
        private set
    @SerializedName("header")
    var header: HeaderInfo? = null
        private set

    class HeaderInfo : JsonSerializable {
        @SerializedName("txnStatusCode")
        var code: Int? = null
            private set
    }

    val code: Int?
        get() = header?.code

    val isSuccess: Boolean
        get() {
            val c = header?.code
            // A missing header or code counts as failure, and only 9000 succeeds. For example,
            // 9001 or null both give false.
            return c != null && c == 9000
        }

    companion object {
        /**
         * Matches the serialized name of CcbaErrorPayload.errorMsg.
         */
        val KEY_ERROR_MSG = "ErrMesg"
    }
}

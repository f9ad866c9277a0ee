/*
 * Typed envelope where Gson reads the header and deserializes the payload into T, bounded by
 * CcbaErrorPayload. The getters pass through the header status and the payload's error message,
 * 2FA and T&C values. Each is null when the payload or header is absent.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

open class CcbaResponse<T : CcbaErrorPayload> : JsonSerializable {
    @SerializedName("payload")
    var data: T? = null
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

    val errorMsg: String?
        get() = data?.errorMsg

    val isSuccess: Boolean
        get() {
            val c = header?.code
            // Same rule as CcbaOriginalResponse: only status 9000 succeeds, and a null code fails.
            return c != null && c == 9000
        }

    fun require2FA(): String? {
        return data?.require2FA
    }

    fun requireTandC(): String? {
        return data?.isAcceptedSecurityTAndC
    }
}

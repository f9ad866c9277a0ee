/*
 * Generic envelope with an integer code, data of type T and a msg string, where success means code
 * 0.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

class Response<T> : JsonSerializable {
    @SerializedName("code")
    var code: Int? = null
        private set
    @SerializedName("data")
    var data: T? = null
        private set
    @SerializedName("msg")
    var error: String? = null
        private set

    val isSuccess: Boolean
        get() {
            val c = code
            // A null code counts as failure, so a body without a code never reads as success.
            return c != null && c == 0
        }

    /**
     * Strict Success means it response data class instance should not be null.
     */
    val isStrictSuccess: Boolean
        get() {
            val c = code
            return c != null && c == 0 && data != null
        }
}

/*
 * Base payload whose fields Gson fills from the response JSON by their serialized names. The
 * setters are private, so other code can only read the values. Each value stays null when its key
 * is absent.
 */
package com.symetor.asia.network.model

import com.google.gson.annotations.SerializedName

open class CcbaErrorPayload {
    @SerializedName("ErrMesg")
    var errorMsg: String? = null
        private set
    @SerializedName("acceptedSTTnC")
    var isAcceptedSecurityTAndC: String? = null
        private set
    @SerializedName("otpCountDown")
    var otpCountDown: String? = null
        private set
    @SerializedName("otpTimeOut")
    var otpTimeOut: String? = null
        private set
    /**
     * Kept as the raw JSON string rather than a Boolean.
     */
    @SerializedName("require2FA")
    var require2FA: String? = null
        private set
}

/*
 * Holds the biometrics FAQ URL, which Gson reads from the key biometryFAQ, and exposes a chainable
 * setter.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FaqUrl : Serializable {
    @SerializedName("biometryFAQ")
    var biometryUrl: String? = null

    fun setBiometryUrl(biometryUrl: String): FaqUrl {
        this.biometryUrl = biometryUrl
        return this
    }
}

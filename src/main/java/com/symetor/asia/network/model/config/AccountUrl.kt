/*
 * Holds the account-opening URLs from the server config, and Gson fills the fields from the JSON
 * keys openUrl, witnessUrl and businessShowUrl. The property setters are private, so other code
 * changes a value only through the setter functions below.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AccountUrl : Serializable {
    @SerializedName("openUrl")
    var openAccountUrl: String? = null
        private set
    var witnessUrl: String? = null //见证视频
        private set

    @SerializedName("businessShowUrl")
    var businessOpenAccountUrl: String? = null
        private set

    /**
     * Each setter stores the value and returns this instance, so calls can be chained on one
     * object.
     */
    fun setOpenAccountUrl(openAccountUrl: String): AccountUrl {
        this.openAccountUrl = openAccountUrl
        return this
    }

    fun setWitnessUrl(witnessUrl: String): AccountUrl {
        this.witnessUrl = witnessUrl
        return this
    }

    fun setBusinessOpenAccountUrl(businessOpenAccountUrl: String): AccountUrl {
        this.businessOpenAccountUrl = businessOpenAccountUrl
        return this
    }
}

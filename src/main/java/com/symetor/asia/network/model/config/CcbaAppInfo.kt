/*
 * Holds the URLs for password recovery, trade account opening, registration and the app market,
 * which Gson maps from the named JSON keys. Each setter returns the same instance so calls can
 * chain.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class CcbaAppInfo : Serializable {
    @SerializedName("forgetPasswordUrl")
    var forgetPasswordUrl: String? = null

    /**
     * Private so that it is read and written only through getOpenAccountUrl and setOpenAccountUrl.
     * The JSON key is openTradeAccountUrl, but the accessors use the name OpenAccountUrl.
     */
    @SerializedName("openTradeAccountUrl")
    private var openTradeAccountUrl: String? = null

    @SerializedName("registerUrl")
    var registerUrl: String? = null

    @SerializedName("appMarketUrl")
    var appMarketUrl: String? = null

    /**
     * Returns the stored value unchanged, which is null when the key was missing from the JSON.
     */
    fun getOpenAccountUrl(): String? = openTradeAccountUrl

    fun setForgetPasswordUrl(forgetPasswordUrl: String): CcbaAppInfo {
        this.forgetPasswordUrl = forgetPasswordUrl
        return this
    }

    fun setOpenAccountUrl(openAccountUrl: String): CcbaAppInfo {
        this.openTradeAccountUrl = openAccountUrl
        return this
    }

    fun setRegisterUrl(registerUrl: String): CcbaAppInfo {
        this.registerUrl = registerUrl
        return this
    }

    fun setAppMarketUrl(appMarketUrl: String): CcbaAppInfo {
        this.appMarketUrl = appMarketUrl
        return this
    }
}

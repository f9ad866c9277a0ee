/*
 * Holds the first-launch agreement URL, the biometrics agreement URL and the agreement version,
 * which Gson reads from the keys androidFirstLaunch, AOSBiologyUrl and version.
 */
package com.symetor.asia.network.model.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class Agreement : Serializable {
    @SerializedName("androidFirstLaunch")
    var androidFirstLaunchUrl: String? = null

    @SerializedName("AOSBiologyUrl")
    var biometricsUrl: String? = null

    /**
     * Unlike the two URLs, version has a private property setter, so setVersion is the only way
     * other code can change it.
     */
    @SerializedName("version")
    var version: String? = null
        private set

    fun setAndroidFirstLaunchUrl(url: String): Agreement {
        this.androidFirstLaunchUrl = url
        return this
    }

    fun setBiometricsUrl(url: String): Agreement {
        this.biometricsUrl = url
        return this
    }

    fun setVersion(version: String): Agreement {
        this.version = version
        return this
    }
}

/*
 * Holds the margin quota URL and margin upgrade URL. The property setters are private, so values
 * change only through the chainable setters.
 */
package com.symetor.asia.network.model.config

import java.io.Serializable

class MarginUrl : Serializable {
    var quotaUrl: String? = null
        private set
    var upgradeUrl: String? = null
        private set

    fun setQuotaUrl(quotaUrl: String): MarginUrl {
        this.quotaUrl = quotaUrl
        return this
    }

    fun setUpgradeUrl(upgradeUrl: String): MarginUrl {
        this.upgradeUrl = upgradeUrl
        return this
    }
}

/*
 * Holds the home and company URLs, set through chainable setters, and builds a company URL for one
 * stock.
 */
package com.symetor.asia.network.model.config

import java.io.Serializable

class BrandUrl : Serializable {
    var homeUrl: String? = null
        private set
    var companyUrl: String? = null
        private set

    fun setHomeUrl(homeUrl: String): BrandUrl {
        this.homeUrl = homeUrl
        return this
    }

    fun setCompanyUrl(companyUrl: String): BrandUrl {
        this.companyUrl = companyUrl
        return this
    }

    /**
     * Appends stockMark directly to companyUrl. For example, "a/" with "700" gives "a/700", and a
     * null companyUrl gives "null700".
     */
    fun getCompanyUrl(stockMark: String): String =
        "$companyUrl$stockMark"
}

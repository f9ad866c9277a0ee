/*
 * Holds two electronic-service URLs with chainable setters. This class does not implement
 * Serializable, unlike most of its neighbours.
 */
package com.symetor.asia.network.model.config

class PrivacyUrl {
    var electronicUrl: String? = null
        private set
    var electronicPolicyUrl: String? = null
        private set

    fun setElectronicUrl(electronicUrl: String): PrivacyUrl {
        this.electronicUrl = electronicUrl
        return this
    }

    fun setElectronicPolicyUrl(electronicPolicyUrl: String): PrivacyUrl {
        this.electronicPolicyUrl = electronicPolicyUrl
        return this
    }
}

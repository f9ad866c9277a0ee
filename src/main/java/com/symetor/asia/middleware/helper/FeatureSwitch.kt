package com.symetor.asia.middleware.helper

/**
 * App features that can be switched off as a whole.
 */
object FeatureSwitch {

    /**
     * Biometric (fingerprint) login; when off, biometrics are never offered.
     */
    @JvmField
    var biometricsEnabled = true
}

package cn.belnorex.biometrics.constant

/**
 * The kinds of biometric check the helper can run; only the fingerprint is supported.
 */
object BiometricType {
    const val BIOMETRIC_TYPE_FINGERPRINT = 1
}

package cn.belnorex.biometrics

/**
 * Where the biometric helper keeps its small state (the enrolled-fingerprint snapshot, the
 * changed flag, the cipher IV): the app stores each value under its key, e.g. in secure storage.
 */
interface CipherCallback {

    fun storeValue(key: String, value: String)

    /** The stored value, or "" when there is none. */
    fun loadValue(key: String): String
}

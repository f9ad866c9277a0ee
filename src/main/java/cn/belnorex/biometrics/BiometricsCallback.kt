/*
 * Wraps an outer fingerprint callback, logging each event and forwarding it unchanged. In encrypt
 * mode, a successful authentication first writes state through config.cipherCallback and only then
 * forwards the result. It clears the changed flag, saves a JSON snapshot of the enrolled
 * fingerprints, and saves the cipher's IV in Base64 under ivStorageKey.
 */
package cn.belnorex.biometrics

import android.os.Build
import android.util.Base64
import androidx.annotation.RequiresApi
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import biometric.BiometricHelper
import biometric.BiometricLogger
import cn.belnorex.biometrics.utils.FingerprintUtil
import app.widget.JsonHelper
import javax.crypto.Cipher

internal class BiometricsCallback(
    private val config: BiometricHelper,
    private val callback: FingerprintManagerCompat.AuthenticationCallback,
    private val mode: Int,
    private val ivStorageKey: String
) : FingerprintManagerCompat.AuthenticationCallback() {
    override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
        BiometricLogger.logger.info("onAuthenticationError errMsgId = $errMsgId, errString = $errString")
        callback.onAuthenticationError(errMsgId, errString)
    }

    override fun onAuthenticationFailed() {
        BiometricLogger.logger.info("onAuthenticationFailed")
        callback.onAuthenticationFailed()
    }

    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
        BiometricLogger.logger.info("onAuthenticationHelp helpCode = $helpCode, helpString = $helpString")
        callback.onAuthenticationHelp(helpCode, helpString)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
        val storage = config.cipherCallback
        BiometricLogger.logger.warn("onAuthenticationSucceeded result = $result")

        // Only encrypt mode records state; in decrypt mode a success goes straight to the outer
        // callback.
        if (mode == Cipher.ENCRYPT_MODE) {
            // An empty value is written here, whereas a detected change is marked with "1".
            storage.storeValue("YY_BIO_FINGERPRINT_HAS_CHANGED", "")

            val context = config.appContext
            val fingerprintInfos = FingerprintUtil.getEnrolledFingerprintInfo(context)
            // A null list, which the reflective lookup returns on any failure, leaves any earlier
            // snapshot in place.
            if (fingerprintInfos != null) {
                storage.storeValue("YY_BIO_FINGERPRINT_PREFIX_", JsonHelper.gson.toJson(fingerprintInfos))
            }

            val cipher = result.cryptoObject?.cipher
            if (cipher != null) {
                // The cipher picked this IV during encryption, and decryption in
                // FingerprintProvider rebuilds an IvParameterSpec from an iv array. NO_WRAP keeps
                // the stored string on one line.
                val encodeIV = Base64.encodeToString(cipher.iv, Base64.NO_WRAP)
                storage.storeValue(ivStorageKey, encodeIV)
            }
        }
        // Forwarded after the writes, so the outer callback runs once the IV and snapshot are
        // stored.
        callback.onAuthenticationSucceeded(result)
    }

}

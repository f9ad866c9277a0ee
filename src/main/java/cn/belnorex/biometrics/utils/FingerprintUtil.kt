/*
 * Holds the checks FingerprintProvider runs before and around fingerprint authentication.
 * getEnrolledFingerprintInfo reads the enrolled fingerprints through a reflective call and returns
 * them as a generic list built by a JSON round trip, or null on any failure.
 * checkBiometricsAvailable requires a secure lock screen and at least one enrolled fingerprint,
 * and reports 902 or 903 to the loader otherwise. isLocalFingerprintInfoChanged compares the
 * current list with a stored JSON snapshot and probes the key-store key. Once it finds a change,
 * it keeps reporting one through a stored flag.
 */
package cn.belnorex.biometrics.utils

import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.text.TextUtils
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import biometric.BiometricLogger
import cn.belnorex.biometrics.CipherCallback
import callbacks.PageLoadListener
import cn.belnorex.biometrics.R
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import app.widget.JsonHelper
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey

@RequiresApi(Build.VERSION_CODES.M)
internal object FingerprintUtil {
    fun getEnrolledFingerprintInfo(context: Context): List<*>? {
        val fpm: FingerprintManager? = context.getSystemService(FingerprintManager::class.java)
        try {
            // Called reflectively; any lookup or invocation failure, including a null manager,
            // falls into the catch and returns null.
            val getEnrolledFingerprints = Class.forName("android.hardware.fingerprint.FingerprintManager")
                .getDeclaredMethod("getEnrolledFingerprints")
            getEnrolledFingerprints.isAccessible = true
            val result = getEnrolledFingerprints.invoke(fpm)
            if (result == null) {
                BiometricLogger.logger.info("enrolled fingerprints data is null")
                return null
            } else {
                val gson = JsonHelper.gson
                // Serializing and parsing back turns the platform objects into plain Gson values,
                // the same form a stored snapshot parses into, so their sizes can be compared.
                val info = gson.toJson(result)
                BiometricLogger.logger.debug("fingerprint info: $info")
                val type = object : TypeToken<List<*>?>() {}.type
                return gson.fromJson<List<*>>(info, type)
            }
        } catch (e: Exception) {
            BiometricLogger.logger.log(4, e, null, null)
            return null
        }
    }

    fun checkBiometricsAvailable(context: Context, loader: PageLoadListener): Boolean {
        val keyguardManager = ContextCompat.getSystemService(context, KeyguardManager::class.java)
        val fingerprintManager = FingerprintManagerCompat.from(context)

        // The lock screen is checked first, so a device lacking both a lock screen and
        // fingerprints reports only 902.
        if (!keyguardManager!!.isKeyguardSecure) {
            loader.loadPage(
                902,
                context.getString(R.string.biometric_error_lock_screen_not_been_set)
            )
            return false
        }

        if (!fingerprintManager.hasEnrolledFingerprints()) {
            loader.loadPage(
                903,
                context.getString(R.string.biometric_error_fingerprints_not_enrolled)
            )
            return false
        }

        return true
    }

    /**
     * Returns true when the current list or the stored snapshot is missing, the snapshot fails to
     * parse, the counts differ, or the key has been permanently invalidated. Equal counts with any
     * other key error count as unchanged. For example, a snapshot of 2 entries against 3 enrolled
     * now is a change.
     */
    fun isLocalFingerprintInfoChanged(context: Context, uuid: String, storage: CipherCallback): Boolean {
        var changed = false
        val fingerprintInfos = getEnrolledFingerprintInfo(context)
        val fpPrefixKey = "YY_BIO_FINGERPRINT_PREFIX_" + uuid
        val preFPInfo = storage.loadValue(fpPrefixKey)
        if (fingerprintInfos != null && !TextUtils.isEmpty(preFPInfo)) {
            try {
                val type = object : TypeToken<List<*>?>() {}.type
                val preInfos = JsonHelper.gson.fromJson<List<*>>(preFPInfo, type)

                if (preInfos.size == fingerprintInfos.size) {
                    changed = false

                    //判断是否生成新的秘钥时因为指纹变化而抛异常
                    try {
                        // Equal counts can still hide a swap, such as one fingerprint removed and
                        // another added. Initializing a cipher with the key catches that, because
                        // the key store invalidates such keys after enrollment changes.
                        val keyAlias = "YY_KEYSTORE_ALIAS_PREFIX_" + uuid
                        val keyStore = KeyStore.getInstance("AndroidKeyStore")
                        keyStore.load(null)
                        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                        val key = keyStore.getKey(keyAlias, null) as SecretKey
                        cipher.init(Cipher.ENCRYPT_MODE, key)
                    } catch (e: Exception) {
                        if (e is KeyPermanentlyInvalidatedException) {
                            changed = true
                            BiometricLogger.logger.warn("fingerprint change,$e")
                        } else {
                            BiometricLogger.logger.info("fingerprint check change failed,error = $e")
                        }
                    }
                } else {
                    changed = true
                    BiometricLogger.logger.info("fingerprint change, before: ${preInfos.size}, latest: ${fingerprintInfos.size}")
                }
            } catch (e: JsonParseException) {
                BiometricLogger.logger.info("fingerprint info parse exception")
                changed = true
            }
        } else {
            BiometricLogger.logger.info("local fingerprint info is null")
            changed = true
        }

        // The flag is written only when a change is found; it is never cleared here.
        if (changed) {
            storage.storeValue("YY_BIO_FINGERPRINT_HAS_CHANGED" + uuid, "1")
        }
        // Once the flag holds "1", later calls report a change even when the comparison passes,
        // until that stored value is replaced.
        return changed || "1" == storage.loadValue("YY_BIO_FINGERPRINT_HAS_CHANGED" + uuid)
    }

}

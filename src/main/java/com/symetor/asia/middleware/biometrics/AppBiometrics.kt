/*
 * Holds one app-wide biometric helper, built lazily from the application context, with the
 * callback it uses to persist values in the secure store under keys prefixed with
 * BIOMETRICS_PREFIX.
 */
package com.symetor.asia.middleware.biometrics

import android.os.Build
import androidx.annotation.RequiresApi
import biometric.BiometricHelper
import cn.belnorex.biometrics.CipherCallback

import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp

@RequiresApi(Build.VERSION_CODES.M)
object AppBiometrics {

    /**
     * 生物识别帮助类对象——首次使用时创建
     */
    val biometricsInstance: BiometricHelper by lazy {
        // Runs on first access, after the object's init, so cipherCallback below is already set.
        val appContext = BaseApp.instance.applicationContext
        BiometricHelper(appContext, Logs.getLogger(), cipherCallback)
    }

    val cipherCallback = object : CipherCallback {
        override fun storeValue(key: String, value: String) {
            val formatKey = "BIOMETRICS_PREFIX" + key
            BaseApp.getSecureStore().run {
                prefs.edit().run {
                    // The key is encoded and the value encrypted before an asynchronous apply().
                    putString(encodeKey(formatKey), encrypt(value))
                    apply()
                }
            }
        }

        override fun loadValue(key: String): String {
            val formatKey = "BIOMETRICS_PREFIX" + key
            // A missing or null entry comes back as an empty string.
            return BaseApp.getSecureStore().getString(formatKey, "") ?: ""
        }
    }
}

/*
 * Keeps fingerprint login in step with the device. checkBiometricsAvailable allows it only when
 * the feature switch, the sensor, an on flag and a stored fingerprint entry all agree.
 * isLocalFingerprintInfoChange asks FingerprintUtil whether the enrolled fingerprints changed; if
 * so, it wipes the stored state through clearBiometricsData and warns the user.
 */
package com.symetor.asia.middleware.biometrics

import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import cn.belnorex.biometrics.utils.FingerprintUtil
import cn.belnorex.logger.Logs
import com.symetor.asia.account.controller.LoginActivity
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.FeatureSwitch
import com.symetor.asia.middleware.manager.CommonDialogHelper

/*
    -使用生物识别判断与清理
 */
object BiometricsHelper {

    /**
     * 清除本地校验的生物标示信息
     */
    @JvmStatic
    fun clearBiometricsData() {
        // The keystore alias, IV, fingerprint and changed-flag values kept through the cipher
        // callback are each overwritten with an empty string, not removed.
        with(AppBiometrics.cipherCallback) {
            val accountNum = ""
            storeValue("YY_KEYSTORE_ALIAS_PREFIX_" + accountNum, "")
            storeValue("YY_BIO_AES_IV_PREFIX_" + accountNum, "")
            storeValue("YY_BIO_FINGERPRINT_PREFIX_" + accountNum, "")
            storeValue("YY_BIO_FINGERPRINT_HAS_CHANGED" + accountNum, "")
        }

        // Keys pass through encodeKey and values through encrypt before they reach the secure
        // store's prefs.
        with(BaseApp.getSecureStore()) {
            val accountNum = ""
            val spKey = encodeKey("BIOMETRICS_ACCOUNT")
            val encryptAccountId = encrypt(accountNum)
            prefs.edit().putString(spKey, encryptAccountId).apply()
        }
        with(BaseApp.getSecureStore()) {
            val accountNum = ""
            val spKey = encodeKey("BIOMETRICS_FINGERPRINT")
            val encryptSessionId = encrypt(accountNum)
            prefs.edit().putString(spKey, encryptSessionId).apply()
        }
        // Turning BIOMETRICS_OPEN off is enough by itself to make checkBiometricsAvailable return
        // false afterwards.
        BaseApp.getPlainPrefs().edit().putBoolean("BIOMETRICS_OPEN", false).apply()
        BaseApp.getPlainPrefs().edit().putString("CCBA_BIOMETRICS_VERSION", "").apply()
    }

    /**
     * 检查生物识别是否可用
     * @receiver BaseActivity
     * @return Boolean
     */
    @JvmStatic
    fun BaseActivity.checkBiometricsAvailable(): Boolean {
        // && stops at the first false check, so without sensor hardware the preferences are never
        // read.
        return if (FeatureSwitch.biometricsEnabled) {
            val fm = FingerprintManagerCompat.from(this)
            fm.isHardwareDetected && BaseApp.getPlainPrefs().getBoolean("BIOMETRICS_OPEN", false) && (BaseApp.getSecureStore().getString("BIOMETRICS_FINGERPRINT", "").orEmpty().isNotEmpty() )
        } else {
            false
        }
    }

    @JvmStatic
    fun LoginActivity.isLocalFingerprintInfoChange(): Boolean {

        val changed: Boolean = try {
            FingerprintUtil.isLocalFingerprintInfoChanged(this, "", AppBiometrics.cipherCallback)
        } catch (e: RuntimeException) {
            Logs.error("check local fingerprint info failed, error = $e")
            //如果校验本地指纹过程中发生异常，保守处理为已变化
            true
        }
        // A true result, whether from a real change or a failed check, clears the data before the
        // dialog shows.
        if (changed) {
            clearBiometricsData()
            val tipsContent = getString(R.string.resource_touch_id_change)
            val alertDialog = CommonDialogHelper.createAlertDialog(this, tipsContent)
            alertDialog.show()
        }
        return changed
    }
}

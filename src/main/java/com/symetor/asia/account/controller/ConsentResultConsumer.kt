/*
 * Routes one asynchronous result by actionIndex, which decides both the concrete activity the
 * wrapped BaseTranslucentActivity is cast to and the type expected for value. Index 0 passes a
 * Throwable to ProtocolTAndCSubmit, 1 turns a CcbaSetHKIDRResp into a success screen or an alert,
 * 2 passes a CcbaEmptyResp to SmsOtpAuthAction, and any other index stores biometric data and
 * closes BiometricsLoginActivity. If the index does not match the activity and value types, a cast
 * throws ClassCastException.
 */
package com.symetor.asia.account.controller

import android.content.Intent
import account.model.StringHolder
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.symetor.asia.account.R
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.model.CcbaEmptyResp
import com.symetor.asia.network.model.CcbaSetHKIDRResp
import com.google.common.base.Charsets
import com.belnorex.securestorage.SecureStorage
import app.hex.HexUtils as ByteEncoder
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import app.rx.functions.ResultConsumer

/**
 * actionIndex is fixed at construction, so one instance always takes the same branch, and its
 * creator must pair it with the matching activity.
 */
class ConsentResultConsumer(val activity: BaseTranslucentActivity, val actionIndex: Int): ResultConsumer {
    override fun accept(value: Any?) {
        when(actionIndex) {
            0 -> {
                val act = activity as ProtocolActivity
                val error = value as Throwable
                ProtocolTAndCSubmit.onTAndCError(act, error)
            }
            1 -> {
                val act = activity as SignHKIDRActivity
                val resp = value as CcbaSetHKIDRResp
                Logs.error("accept T and C error,error is " + resp.error)
                // success is compared with true, so a null success counts as failure and goes on
                // to the error-code checks.
                if (resp.success == true) {
                    // The success screen is started for a result under request code 1.
                    act.startActivityForResult(Intent(act, SignHKIDRSuccessActivity::class.java), 1)
                } else if (resp.error.equals("01", false)) {
                    val message = act.getString(R.string.sign_hkidr_alert_01)
                    CommonDialogHelper.createAlertDialogWithDefaults(act, message, null, SignHKIDRAgreeOpenMainCallback(act), 20).show()
                } else if (resp.error.equals("02", false)) {
                    val message = act.getString(R.string.sign_hkidr_alert_02)
                    CommonDialogHelper.createAlertDialogWithDefaults(act, message, null, SignHKIDRAgreeOpenMainFallbackCallback(act), 20).show()
                } else {
                    val message = act.getString(R.string.request_fail)
                    CommonDialogHelper.createAlertDialogWithDefaults(act, message, null, NoOpDialogCallback, 20).show()
                }
            }
            2 -> {
                val act = activity as SmsOtpActivity
                val resp = value as CcbaEmptyResp
                SmsOtpAuthAction.handleAuthSuccess(act, resp)
            }
            else -> {
                val act = activity as BiometricsLoginActivity
                val holder = value as StringHolder
                val cipher = act.cipher
                // Without a cipher nothing is encrypted or stored, yet the flag below is still set
                // and the screen still closes.
                if (cipher != null) {
                    val accountName = act.accountName
                    // A null holder value becomes an empty string, so an empty input is still
                    // encrypted rather than skipped.
                    val plainText = holder.value.orEmpty()
                    try {
                        val bytes = plainText.toByteArray(Charsets.UTF_8)
                        // Padding or block-size failures from doFinal are caught below and only
                        // logged, leaving both stored entries unwritten.
                        val encrypted = cipher.doFinal(bytes)
                        if (encrypted != null) {
                            // The ciphertext is turned into hex text so it can go into a string
                            // preference, and that text is passed through
                            // SecureStorage.encryptValue before storing.
                            val encoded = ByteEncoder.toHexString(encrypted)
                            val storage = BaseApp.getSecureStore()
                            val editor = storage.prefs.edit()
                            editor.putString(storage.encodeKey("BIOMETRICS_FINGERPRINT"), SecureStorage.encryptValue(storage, encoded))
                            editor.apply()
                            // The account name is written through its own editor and apply,
                            // separate from the fingerprint entry above.
                            val accountStorage = BaseApp.getSecureStore()
                            val accountEditor = accountStorage.prefs.edit()
                            accountEditor.putString(accountStorage.encodeKey("BIOMETRICS_ACCOUNT"), SecureStorage.encryptValue(accountStorage, accountName))
                            accountEditor.apply()
                        } else {
                            Logs.error("biometrics encrypt encrypted is null")
                        }
                    } catch (e: BadPaddingException) {
                        Logs.error("biometrics encrypt throw encryption BadPaddingException, error = %s", e)
                    } catch (e: IllegalBlockSizeException) {
                        Logs.error("biometrics encrypt throw encryption IllegalBlockSizeException, error = %s", e)
                    }
                }
                // This flag is set even when encryption failed or no cipher existed, so
                // BIOMETRICS_OPEN does not show that credentials were stored.
                BaseApp.getPlainPrefs().edit().putBoolean("BIOMETRICS_OPEN", true).apply()
                // The runnable is posted to the toolbar after finish, so it runs later from the
                // view's message queue, not inline in this handler.
                act.finish()
                (act.findCachedView(R.id.ct_biometrics_login_page) as CustomToolbar).post(SettingOpenDialogRunnable())
            }
        }
    }
}

/*
 * Shows a fingerprint dialog that either sets up biometrics or verifies with them. The init block
 * asks AppBiometrics' shared helper for a listener wired to an authentication callback. It starts
 * listening unless an error already ended the attempt, and hooks up dismiss and cancel-button
 * handling. Callback results drive the dialog: failures vibrate and count toward a lock, and
 * errors lock or alert. Success hands a decrypted message or the Cipher to cipherCallback.
 * Success, errors, the third failure and the cancel button each stop listening through
 * cancelListening.
 */
package com.symetor.asia.middleware.biometrics

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.RequiresApi
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import callbacks.CompletionListener
import cn.belnorex.biometrics.constant.BiometricType
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.resource.widget.SkinDialog
import app.hex.HexUtils
import io.reactivex.internal.observers.LambdaObserver
import javax.crypto.Cipher

/**
 * 生物识别的UI界面实现类
 */
@RequiresApi(Build.VERSION_CODES.M)
class BiometricPresenter(
        context: BaseTranslucentActivity,
        private val verifyMode: Boolean,
        defaultButtonTag: String?,
        tipContent: String?) :
        SkinDialog(context, R.layout.middleware_dialog_biometrics, 0) {

    /**
     * Kept as a Context so alerts can still be built from it after this dialog is dismissed.
     */
    val dialogContext: Context = context

    /**
     * Counted per dialog instance and never reset here; the third failure locks biometrics.
     */
    private var failedAttempts = 0 // 失败次数记录
    private val vibrateDuration = 100L // 震动时长
    lateinit var biometricsProvider: CompletionListener // 生物识别接口对象

    private lateinit var vibratorService: Vibrator // 震动对象

    /**
     * Set by any authentication error; init and the show listener check it so listening is not
     * started for an attempt that already ended.
     */
    internal var authFinished = false

    /**
     * 认证结果回调
     */
    var cipherCallback: CipherCallback? = null
    /**
     * Disposed by the dismiss listener set in init; nothing happens if it was never assigned.
     */
    internal var disposable: LambdaObserver<Long>? = null

    /**
     * The subscription to biometric results while the dialog shows (ShowDialogListener sets it,
     * DismissDialogListener disposes it).
     */
    @JvmField
    var eventDisposable: LambdaObserver<*>? = null

    /**
     * Whether a successful result should not restart listening (the high-security mode).
     */
    var touchIDHigh = false

    init {
        vibratorService = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // 启动生物识别操作
        biometricsProvider = AppBiometrics.biometricsInstance.of(
                BiometricType.BIOMETRIC_TYPE_FINGERPRINT,
                // 2: 验证模式（解密）, 1: 设置模式（加密）
                if (verifyMode) 2 else 1,
                object : FingerprintManagerCompat.AuthenticationCallback() {
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                        //认证失败 first
                        authFinished = true
                        // The error callback can run before init has assigned biometricsProvider,
                        // and reading the lateinit field then would throw, hence the guard.
                        if (::biometricsProvider.isInitialized) cancelListening()
                        when (errorCode) {
                            5 -> { // canceled, nothing to do
                            }
                            7 -> { //fail to upper limit
                                lockBiometrics()
                            }
                            // Code 9 takes the same lock path as code 7.
                            9 -> {
                                lockBiometrics()
                            }
                            // Codes 902 and 903 both close this dialog and show the
                            // password-not-set alert.
                            902 -> {
                                dismiss()
                                CommonDialogHelper.createAlertDialogWithDefaults(dialogContext,
                                        dialogContext.getString(R.string.resource_phone_password_not_yet_set)).show()
                            }
                            903 -> {
                                dismiss()
                                CommonDialogHelper.createAlertDialogWithDefaults(dialogContext,
                                        dialogContext.getString(R.string.resource_phone_password_not_yet_set)).show()
                            }
                            else -> {
                                // Other errors close the dialog with an alert in verify mode, but
                                // in setup mode they only change the dialog text and leave it
                                // open.
                                if (verifyMode) {
                                    dismiss()
                                    CommonDialogHelper.createAlertDialogWithDefaults(dialogContext,
                                            dialogContext.getString(R.string.resource_text_biometric_credential)).show()
                                } else {
                                    dialog.findViewById<TextView>(R.id.tv_dialog_content).setText(R.string.resource_text_biometric_credential)
                                }
                            }
                        }
                    }

                    override fun onAuthenticationHelp(helpCode: Int, helpString: CharSequence?) {
                    }

                    @SuppressLint("MissingPermission")
                    override fun onAuthenticationFailed() {
                        //认证失败
                        if (vibratorService.hasVibrator()) {
                            // Any running vibration is cancelled before the 100 ms pulse starts.
                            vibratorService.cancel()
                            vibratorService.vibrate(vibrateDuration)
                        }
                        failedAttempts++
                        //failed three times
                        if (failedAttempts >= 3) {
                            cancelListening()
                            lockBiometrics()
                        } else {
                            val contentTextView = dialog.findViewById<TextView>(R.id.tv_dialog_content)
                            contentTextView.setText(R.string.resource_ccba_touch_try_again)
                            val titleTextView = dialog.findViewById<TextView>(R.id.tv_dialog_title)
                            titleTextView.setText(R.string.resource_ccba_touch_title)
                        }
                    }

                    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult) {
                        //认证成功
                        cancelListening()
                        // A missing CryptoObject or cipher logs an error and returns with the
                        // dialog still open, though listening was already stopped.
                        val cipher: Cipher? = result?.cryptoObject?.cipher
                        cipher ?: run {
                            Logs.error("biometrics decrypt cipher is null")
                            return
                        }
                        if (verifyMode) { //验证模式，即登录成功
                            val secureStorage = BaseApp.getSecureStore()
                            // In verify mode the stored hex string is turned into bytes, decrypted
                            // with the authenticated cipher, and passed on as text.
                            val encryptedString = secureStorage.getString("BIOMETRICS_FINGERPRINT", "")
                                ?: ""
                            cipherCallback?.onMessage(String(cipher.doFinal(HexUtils.hexStringToBytes(encryptedString))))
                            dismiss()
                        } else { //非验证模式，设置生物识别
                            //拿到返回的Cipher回调出去
                            cipherCallback?.onCipher(cipher)
                            dismiss()
                        }
                    }
                })
        dialog.setOnDismissListener { disposable?.dispose() }
        //加载生物识别页面
        val onShown = Runnable { }
        dialog.setOnShowListener {
            if (!authFinished) {
                onShown.run()
            }
        }
        // Skipped when an error arrived during provider setup, since authFinished is then true.
        if (!authFinished) {
            biometricsProvider.startListening()
        }
        //对话框取消点击事件
        setCancelListener(R.id.tv_cancel_btn) { cancel() }
    }

    /**
     * 锁定生物识别
     */
    fun lockBiometrics() {
        // Reached from error codes 7 and 9 and from the third failed attempt: it closes the
        // dialog, clears stored biometric data, then shows the locked alert.
        dismiss()
        BiometricsHelper.clearBiometricsData()
        CommonDialogHelper.createAlertDialogWithDefaults(dialogContext,
                dialogContext.getString(R.string.resource_device_biometric_locked)).show()
    }

    /**
     * Runs action when the view with the given id is tapped.
     */
    fun setCancelListener(@IdRes id: Int, action: () -> Unit) {
        // If the layout has no view with this id, nothing is wired.
        contentView.findViewById<View>(id)?.setOnClickListener { action() }
    }

    /**
     * Tells the user to wait before trying again.
     */
    fun showDelayHint() {
        // Uses the same text as the retry prompt after a failed attempt.
        dialog.findViewById<TextView>(R.id.tv_dialog_content)?.setText(R.string.resource_ccba_touch_try_again)
    }

    /**
     * The prompt's action: stop listening and close it.
     */
    fun onCall() {
        cancel()
    }

    /**
     * The dialog was dismissed: the sensor is no longer needed.
     */
    fun onDialogDismiss() {
        cancelListening()
    }

    /**
     * Stops listening and closes the dialog.
     */
    fun cancel() {
        cancelListening()
        dismiss()
    }

    fun cancelListening() {
        // Signals completion to the provider.
        biometricsProvider.onComplete()
    }
}

/*
 * Verifies the entered credentials and, on success, requests a cipher from a BiometricPresenter
 * before the agreement screen opens. LoginAction is handed to createLoadingDialog. The
 * verifyAccount result is observed on the main thread, and the dialog is dismissed in doFinally on
 * either outcome. Success goes to onLoginSuccess, which configures a presenter and shows it;
 * failure reaches onLoginError through BiometricsLoginConsumer type 2.
 */
package com.symetor.asia.account.controller

import cn.belnorex.logger.Logs
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.middleware.biometrics.BiometricPresenter
import com.symetor.asia.middleware.biometrics.CipherCallback
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.network.transformer.CcbaLoginTAndCException
import app.dispatch.ArouterNavigator
import io.reactivex.disposables.Disposable
import javax.crypto.Cipher
import dialog.CommonDialog
import app.host.ActionHost
import dialog.DialogAction
import io.reactivex.android.schedulers.AndroidSchedulers

internal class LoginAction(
    private val activity: BiometricsLoginActivity,
    private val accountName: String,
    private val password: String
) : (CommonDialog) -> Disposable {

    override fun invoke(dialog: CommonDialog): Disposable {
        return activity.accountProvider
            .verifyAccount(accountName, password)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { dialog.dismiss() }
            .subscribe({ salt -> onLoginSuccess(activity, accountName, password, salt as String) }, BiometricsLoginActivity.BiometricsLoginConsumer(activity, 2))
    }

    companion object {
        private fun onLoginSuccess(activity: BiometricsLoginActivity, accountName: String, password: String, salt: String) {
            Logs.info("ccba login susscess")
            with(BiometricPresenter(activity, false, accountName, password)) {
                cipherCallback = object : CipherCallback {
                    override fun onCipher(cipher: Cipher) {
                        // The account name and cipher are stored on the activity before
                        // navigating, so both are set by the time ProtocolActivity opens.
                        activity.accountName = accountName
                        activity.cipher = cipher
                        // The agreement URL falls back to an empty string when the config has no
                        // agreement or no biometrics URL; the OTP type and OTP extras are both 4.
                        ArouterNavigator.getInstance().build("/account/ProtocolActivity")
                            .withString("web.url", ServerConfig.getCurrent().agreement?.biometricsUrl.orEmpty())
                            .withInt("ACCOUNT_SMS_OTP_TYPE", 4)
                            .withInt("ACCOUNT_SMS_OTP", 4)
                            .withBoolean("ACCOUNT_SINGLE_PROTOCOL", true)
                            .navigation()
                    }

                    // Messages from the presenter are ignored.
                    override fun onMessage(message: String) {}
                }

                // Cancelling stops the sensor, dismisses the prompt and stops the login view's
                // loading state, so the user can submit again.
                setCancelListener(R.id.tv_cancel_btn) {
                    cancel()
                    (activity.findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).stopLoading()
                }

                show()
            }
        }

        /**
         * The login view's loading state is stopped first, so the user can submit again whatever
         * the error.
         */
        fun onLoginError(activity: BiometricsLoginActivity, error: Throwable) {
            (activity.findCachedView(R.id.clv_biometrics_login) as CcbaLoginView).stopLoading()
            val host: Any = activity
            // A CcbaLoginTAndCException gets a fixed alert text and no log line; other errors are
            // logged and shown in a context error dialog built from the throwable.
            if (error is CcbaLoginTAndCException) {
                val dialog = CommonDialogHelper.createAlertDialog(
                    activity, activity.getString(R.string.resource_text_t_and_c_unaccept_login_falied)
                )
                // If the activity is an ActionHost, the dialog is queued as a DialogAction on its
                // action queue instead of being shown at once; the check runs at runtime on the
                // activity held as Any.
                if (host is ActionHost) {
                    host.getActionQueue()
                        .enqueue(DialogAction().apply { this.dialog = dialog })

                } else {
                    dialog.show()
                }

            } else {
                val msg = "ccba login failed, error = $error"
                Logs.error(msg)

                val dialog = CommonDialogHelper.createContextErrorDialog(activity, error)
                if (host is ActionHost) {
                    host.getActionQueue()
                        .enqueue(DialogAction().apply { this.dialog = dialog })

                } else {
                    dialog.show()
                }
            }
        }
    }
}

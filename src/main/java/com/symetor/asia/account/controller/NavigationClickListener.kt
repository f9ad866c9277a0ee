/*
 * Routes clicks on account pages by an integer action: 0 starts biometric login behind a loading
 * dialog, 1 handles agreement on the protocol page according to its smsOtpType, 2 opens
 * SignHKIDRActivity for a result, and any other value finishes the activity with RESULT_OK. The
 * activity is cast to the type each branch needs, so the action must match the page that created
 * the listener.
 */
package com.symetor.asia.account.controller

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper

internal class NavigationClickListener(private val activity: BaseTranslucentActivity,
                                       private val action: Int) : View.OnClickListener {
    /**
     * Codes differ from ActionClickListener's; SignHKIDRSuccessActivity passes 3, which falls to
     * the else branch.
     */
    companion object {
        private const val DEFAULT = 0
        private const val PROTOCOL = 1
        private const val HKIDR = 2
    }
    override fun onClick(v: View?) {
        when (action) {
            DEFAULT -> {
                CommonDialogHelper.createLoadingDialog(
                    activity, block = BiometricsLoginAction(activity as BiometricsSmsOtpActivity)).show()
            }
            PROTOCOL -> {
                val protocolActivity = activity as ProtocolActivity
                val accountProvider = protocolActivity.accountProvider

                // 2: terms and conditions, 4: biometrics, 8: streaming quote
                when (protocolActivity.smsOtpType) {
                    2 -> {
                        Logs.info("start accept T and C")
                        CommonDialogHelper.createLoadingDialog(
                            protocolActivity, block = ProtocolTAndCSubmit(protocolActivity)).show()
                    }
                    4 -> {
                        Logs.info("accept biometrics success")
                        // The token is saved before routing on; apply writes it to disk
                        // asynchronously.
                        BaseApp.getPlainPrefs().edit()
                            .putString("CCBA_BIOMETRICS_VERSION", accountProvider.getAccountToken(accountProvider.isLoggedIn()))
                            .apply()
                        protocolActivity.routeAfterAgree()
                    }
                    8 -> {
                        Logs.info("start streaming quote")
                        // Streaming is enabled before the submit dialog runs, and nothing here
                        // reverts it if the submit fails.
                        accountProvider.setAccountEnabled(true)
                        CommonDialogHelper.createLoadingDialog(
                            protocolActivity, block = ProtocolStreamingSubmit(protocolActivity)).show()
                    }

                }



            }

            HKIDR -> {
                activity.startActivityForResult(Intent(activity, SignHKIDRActivity::class.java), 1)
            }
            else -> {
                activity.setResult(Activity.RESULT_OK, Intent())
                activity.finish()
            }
        }
    }
}

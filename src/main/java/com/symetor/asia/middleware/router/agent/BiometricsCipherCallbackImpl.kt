/*
 * Receives biometric results for the login screen. The cipher is ignored, and the token delivered
 * to onMessage starts a biometric login inside a loading dialog driven by BiometricsLoginAction.
 */
package com.symetor.asia.middleware.router.agent

import cn.belnorex.logger.Logs
import com.symetor.asia.account.controller.LoginActivity
import com.symetor.asia.middleware.biometrics.CipherCallback
import com.symetor.asia.middleware.manager.CommonDialogHelper
import javax.crypto.Cipher

class BiometricsCipherCallbackImpl(private val activity: LoginActivity) : CipherCallback {

    override fun onCipher(cipher: Cipher) {
        // do nothing
    }

    override fun onMessage(token: String) {
        "start ccba login".also(Logs.facade::info)
        CommonDialogHelper.createLoadingDialog(activity, BiometricsLoginAction(token, activity)).show()
    }

}

/*
 * Handles LoginActivity clicks by actionIndex: 0 starts biometric login, and any other index opens
 * the register URL from server config in the system browser.
 */
package com.symetor.asia.account.controller

import android.view.View
import cn.belnorex.utils.android.SystemBrowser
import com.symetor.asia.middleware.manager.ServerConfig

class LoginRegisterClickListener(val activity: LoginActivity, val actionIndex: Int): View.OnClickListener {
    override fun onClick(view: View?) {
        when(actionIndex) {
            0 -> {
                activity.startBiometricsLogin()
            }
            else -> {
                // Missing app info or a missing URL yields an empty string.
                val registerUrl = ServerConfig.getInstance().ccbaAppInfo?.registerUrl.orEmpty()
                SystemBrowser.open(activity, registerUrl)
            }
        }
    }
}

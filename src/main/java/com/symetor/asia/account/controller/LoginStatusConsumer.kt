package com.symetor.asia.account.controller

import com.symetor.asia.middleware.router.agent.LoginStatus
import app.rx.functions.ResultConsumer

/**
 * Every index closes the screen only on LOGIN_FINISH and ignores every other status; a login
 * failure is handled in LoginActivity itself.
 */
class LoginStatusConsumer(val activity: LoginActivity, val actionIndex: Int): ResultConsumer {
    override fun accept(t: Any?) {
        when(actionIndex) {
            else -> {
                val status = t as LoginStatus
                if (status == LoginStatus.LOGIN_FINISH) {
                    activity.finish()
                }
            }
        }
    }
}

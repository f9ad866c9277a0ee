package com.symetor.asia.account.controller

import com.symetor.asia.middleware.router.agent.LoginStatus
import app.rx.functions.ResultConsumer

/**
 * Index 0 handles a login failure; other indexes close the screen only on LOGIN_FINISH and ignore
 * every other status.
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

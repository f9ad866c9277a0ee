/*
 * Gates routed navigation on login state: ARouter passes each outgoing Postcard to process, which
 * compares two boolean extras that mark a route as needing login with the account provider's
 * state, then either continues at once or hands continuation to LoginNavigator.checkLoginStatus.
 */
package com.symetor.asia.middleware.router.internal

import android.content.Context
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.router.agent.LoginNavigator

@Interceptor(name = "login_interceptor", priority = 1)
class LoginInterceptor : IInterceptor {

    override fun init(context: Context) {
    }

    override fun process(postcard: Postcard, callback: InterceptorCallback) {
        val needToLogin = postcard.extras.getBoolean("need_to_login", false)
        val needToCcbaLogin = postcard.extras.getBoolean("need_to_ccba_login", false)

        val isMxLoggedIn = AccountManager.instance.accountProvider.isLoggedIn()
        val isCcbaLoggedIn = AccountManager.instance.accountProvider.isCcbaLogin()

        // && binds tighter than ||, so this means (needs login and not logged in) or (needs CCBA
        // login and not CCBA-logged in); an absent extra reads as false and never blocks.
        if (needToLogin && !isMxLoggedIn || needToCcbaLogin && !isCcbaLoggedIn) {
            Logs.info("need to login first")
            // In this branch the postcard continues only when checkLoginStatus runs the block
            // given here.
            return LoginNavigator.checkLoginStatus {
                callback.onContinue(postcard)
            }
        }
        return callback.onContinue(postcard)
    }
}

/*
 * Gates an external jump on login state. It reads need_to_login and need_to_ccba_login from the
 * jump bundle and compares them with the account provider's login and CCBA-login state before
 * letting the route continue.
 */
package com.symetor.asia.middleware.router.external

import android.os.Bundle
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.router.agent.LoginNavigator

/**
 * 登录校验拦截器设计
 */
class ExternalLoginInterceptor : RouteInterceptor {

    override fun process(bundle: Bundle, callback: InterceptorCallback2) {
        //从外跳参数中获取需要登陆和ccba登录的标志位
        val isNeedToLogin = bundle.getBoolean("need_to_login", false)
        val isNeedToCCBALogin = bundle.getBoolean("need_to_ccba_login", false)

        //取出用户登录情况
        val loginStatus = AccountManager.getInstance().accountProvider.isLoggedIn()
        val ccbaLoginStatus = AccountManager.getInstance().accountProvider.isCcbaLogin()

        //登录状态校验（只要目标路由需要登陆校验, 则必须是登录状态才能跳转成功, 否则先跳登录页）
        if (isNeedToLogin && !loginStatus
            || isNeedToCCBALogin && !ccbaLoginStatus
        ) {
            // For example, need_to_ccba_login true while not CCBA-logged-in lands here; onComplete
            // is then deferred to the lambda handed to LoginNavigator instead of being called
            // directly.
            LoginNavigator.checkLoginStatus {//回调登陆事件结果
                callback.onComplete()
            }
            return
        }
        callback.onComplete()
    }
}

/*
 * Opens the login page through ARouter at "/account/LoginActivity" and then listens for
 * LoginStatus events. checkLoginStatus decides the openBio flag from the current top activity, and
 * navigateToLogin performs the navigation. After navigating, it disposes any earlier subscription
 * and stores the new sticky-bus subscription in loginObserver, so at most one login listener is
 * held at a time.
 */
package com.symetor.asia.middleware.router.agent

import android.app.Activity
import app.event.StickyEventBus
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.biometrics.BiometricsHelper.checkBiometricsAvailable
import io.reactivex.internal.observers.LambdaObserver
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Login交互路由代理
 */
object LoginNavigator {
    /**
     * 登录页面事件回调Observer
     */
    @JvmField
    var loginObserver: LambdaObserver<*>? = null

    /**
     * 启动登录主页面
     */
    @JvmStatic
    fun checkLoginStatus(callback: (() -> Unit)?) {
        //需要检查是否开启指纹授权
        val top = AppActivityManager.instance.topActivity
        // openBio is true only when the foreground activity is a BaseActivity and its
        // checkBiometricsAvailable returns true; a null or different activity takes the plain
        // path.
        if (top is BaseActivity && top.checkBiometricsAvailable()) {
            navigateToLogin(callback, true)
        } else {
            navigateToLogin(callback, false)
        }
    }

    @JvmStatic
    fun navigateToLogin(callback: (() -> Unit)?, openBio: Boolean) {
        if (openBio) {
            val top = AppActivityManager.instance.topActivity
            // With openBio set, navigation happens only if the top activity, read again here, is a
            // BaseActivity; the subscription below is created either way.
            if (top is BaseActivity) {
                ARouter.getInstance().build("/account/LoginActivity")
                    .withBoolean("openBio", true)
                    .navigation()
            }
        } else {
            // Without biometrics the login route is opened with no openBio extra.
            ARouter.getInstance().build("/account/LoginActivity").navigation()
        }

        //取消上一轮的事件监听
        loginObserver?.dispose()
        //开始事件监听
        loginObserver = StickyEventBus.getInstance()
            .observe(LoginStatus::class.java)
            .subscribe(LoginStatusConsumer(callback, 0)) as LambdaObserver<*>
    }
}

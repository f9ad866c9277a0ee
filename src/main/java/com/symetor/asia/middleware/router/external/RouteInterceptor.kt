package com.symetor.asia.middleware.router.external

import android.os.Bundle

/**
 * 外部路由拦截器设计
 */
interface RouteInterceptor {

    /**
     * 拦截
     *
     * @param bundle 外跳参数
     * @param callback 路由拦截器回调
     */
    fun process(bundle: Bundle, callback: InterceptorCallback2)
}

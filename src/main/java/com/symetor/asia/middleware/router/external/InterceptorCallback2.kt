/*
 * Single completion signal a RouteInterceptor calls when its check finishes.
 */
package com.symetor.asia.middleware.router.external

/**
 * 路由拦截器回调
 */
interface InterceptorCallback2 {
    fun onComplete()
}

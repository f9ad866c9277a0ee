/*
 * Turns external route data into activity intents and starts them only after a chain of
 * interceptors, here just ExternalLoginInterceptor, has let the route through. processInterceptors
 * takes one interceptor at a time and recurses from its callback, so the launch waits for
 * interceptors that answer later.
 */
package com.symetor.asia.middleware.router.external

import android.content.Context
import android.os.Bundle
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.router.external.routeparser.PageRouteParser
import java.util.LinkedList

/**
 * 外部路由分发器
 */
object RouteDispatcher {

    @JvmStatic
    @JvmOverloads
    fun routeTo(
        context: Context,
        data: Any,
        options: Bundle? = null,
        onFailed: ((Any?) -> Throwable)? = null,
        successCallback: (() -> Unit)? = null
    ) {
        //借助路由解析器完成路由解析
        val externalPageParserModel = PageRouteParser().parse(context, data)
        // With no intents, the failure callback gets the raw data, its returned Throwable is
        // ignored, and nothing starts.
        if (externalPageParserModel.intents.isEmpty()) {
            onFailed?.invoke(data)
            Logs.log("external route parse failed, data = $data")
            return
        }

        //跳转前需要做外部路由拦截
        val list = LinkedList<RouteInterceptor>().apply {
            add(ExternalLoginInterceptor())
        }
        //路由分发
        processInterceptors(externalPageParserModel.bundle, list) {
            // The success callback runs before the activities are started, not after.
            successCallback?.invoke()
            context.startActivities(externalPageParserModel.intents, options)
        }
    }

    /**
     * 处理拦截器
     */
    fun processInterceptors(
        extraBundle: Bundle,
        interceptors: LinkedList<RouteInterceptor>,
        onFinish: () -> Unit
    ) {
        if (!interceptors.isEmpty()) {
            // poll removes the head, so the list shrinks on each step; an interceptor that never
            // calls onComplete ends the chain and nothing is launched.
            val interceptor = interceptors.poll()
            interceptor?.process(extraBundle, object : InterceptorCallback2 {
                override fun onComplete() {
                    processInterceptors(extraBundle, interceptors, onFinish)
                }
            })
        } else {
            //成功拦截器链之后，分发路由
            onFinish.invoke()
        }
    }
}

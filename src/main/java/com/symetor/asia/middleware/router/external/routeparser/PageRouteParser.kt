package com.symetor.asia.middleware.router.external.routeparser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.URLUtil
import app.router.MarketPageRouter
import app.router.RouteResolver
import app.router.StockPageRouter
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.router.external.RouteModel
import com.symetor.asia.middleware.router.internal.RouteManager
import route.api.RouteHandler
import java.util.LinkedHashMap

/**
 * 页面外跳路由解析器
 */
class PageRouteParser {

    /**
     * Keys are compared with each segment's path ignoring case; if two keys differed only by case,
     * the later-inserted one would win in parse's loop.
     */
    val routeHandlers: LinkedHashMap<String, RouteHandler> = LinkedHashMap<String, RouteHandler>().apply {
        put("MainPage", RouteResolver(1))
        put("react", RouteResolver(2))
        put("stockDetail", StockPageRouter(3))
        put("photoRecognition", StockPageRouter(2))
        put("welmeVan", MarketPageRouter(1))
        put("web", StockPageRouter(1))
        put("marginList", MarketPageRouter(2))
        put("warrants", MarketPageRouter(4))
        put("analystRatingChange", StockPageRouter(0))
        put("soltaDorList", MarketPageRouter(0))
        put("transaction", RouteResolver(3))
        put("realTimeNews", MarketPageRouter(3))
        put("hkidr", RouteResolver(0))
    }

    ////////////////////////////////路由控制////////////////////////////////////////////

    fun parse(context: Context, data: Any): RouteModel {
        val path = data as String
        //获取外跳路径的协议关键词
        //1.1 针对网页协议，目前使用内置web网页容器进行打开
        if (URLUtil.isNetworkUrl(path)) {
            RouteManager.openWebPage(context, path)
            return RouteModel(emptyArray())
        }

        //1.2 针对非内部讯息，打印无法操作日志
        if (!path.startsWith("ccba://", ignoreCase = true)) {
            Logs.warn("only support scheme protocol ccba://, path = $path")
            return RouteModel(emptyArray())
        }

        //2.对拆分内部讯息各个单元链接之后进行路由映射
        return path.substringAfter("ccba://", path).split("/").asSequence().map {
            Uri.parse(it)
        }.mapIndexed { _: Int, uri: Uri ->
            val queries: Map<String, String> = if (uri.isOpaque) {
                emptyMap()
            } else {
                uri.queryParameterNames.asSequence().mapNotNull {
                    // Parameters with an empty name or empty value are dropped; for a repeated
                    // name only its first value is kept.
                    if (it.isNullOrEmpty()) return@mapNotNull null
                    val value = uri.getQueryParameter(it)
                    if (value.isNullOrEmpty()) return@mapNotNull null
                    it to value
                }.toMap()
            }
            //按路径匹配路由处理器
            var routeModel: RouteModel? = null
            for (key in routeHandlers.keys) {
                if (key.equals(uri.path, ignoreCase = true)) {
                    routeModel = routeHandlers[key]?.resolve(context, queries)
                }
            }
            // Stays null when no key matches, so filterNotNull skips unknown segments.
            routeModel
        }.filterNotNull().toList().run {
            //合并各路由模型的intent和bundle
            let {
                val list = ArrayList<Intent>()
                val bundle = Bundle()
                it.forEach {
                    list.addAll(it.intents)
                    // putAll runs in segment order, so a key from a later segment's bundle
                    // replaces an earlier one.
                    bundle.putAll(it.bundle)
                }
                return RouteModel(bundle, list.toTypedArray())
            }
        }
    }
}

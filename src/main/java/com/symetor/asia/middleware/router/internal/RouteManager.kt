/*
 * Wraps the navigator imported as RouteNavigator in static helpers that build a Postcard from a
 * path, let the caller configure it, then navigate. getProvider checks the path before resolving a
 * service object. routeToForResult builds an explicit Intent from the resolved Postcard so its
 * result reaches ActivityResultHelper callbacks.
 */
package com.symetor.asia.middleware.router.internal

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.activityresult.ActivityResultCallbacks
import cn.belnorex.utils.android.activityresult.ActivityResultHelper
import cn.belnorex.utils.android.activityresult.CallbackHolder
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.template.IProvider
import app.dispatch.ArouterNavigator as RouteNavigator
import app.router.RouteParser
import app.order.RouteHelper

object RouteManager {

    fun getProvider(route: String?): IProvider {
        // 路由路径校验
        RouteNavigator.getInstance().build(route).apply {
            // substringAfter(group) drops everything up to the first occurrence of the group name,
            // so only the rest is checked; e.g. "/user/provider/info" with group "user" leaves
            // "/provider/info", which passes.
            require(path.substringAfter(group).contains("/provider/")) {
                "Illegal path, make sure you pass a correct provider path, error path = $path"
            }
        }

        // A fresh Postcard is built for the real navigation; the cast throws if navigation yields
        // null or a non-provider.
        return RouteNavigator.getInstance().build(route).navigation() as IProvider
    }

    @JvmStatic
    fun routeTo(
        context: Context,
        route: String?,
        block: Postcard.() -> Unit = {}
    ): Any? {
        val postCard = RouteNavigator.getInstance().build(route)
        block.invoke(postCard)
        return postCard.navigation(context)
    }

    fun routeToForResult(
        activity: Activity,
        route: String?,
        block: Postcard.() -> Unit = {},
        onSuccess: (intent: Intent) -> Unit = {},
        onCancel: () -> Unit = {},
        onDefined: (requestCode: Int, data: Intent?) -> Unit = { _, _ -> }
    ) {
        val postCard = RouteNavigator.getInstance().build(route)
        block.invoke(postCard)
        try {
            // Resolves the postcard before its destination is read below; a NoRouteFoundException
            // thrown anywhere in this try is logged and reported to the caller as onCancel.
            RouteParser.parse(postCard)

            // 添加标识
            postCard.extra = postCard.extra or 0x2710

            val intent = Intent(activity, postCard.destination)
            intent.putExtras(postCard.extras)

            // Set flags.
            val flags: Int = postCard.flags
            // -1 means no flags were set on the postcard, so only other values replace the
            // Intent's flags.
            if (-1 != flags) {
                intent.flags = flags
            }

            val action = postCard.action
            if (!action.isNullOrEmpty()) {
                intent.action = action
            }

            with(ActivityResultHelper) { activity.startActivityForResult(intent, postCard.optionsBundle) }
                .ofAll(CallbackHolder(ActivityResultCallbacks(onSuccess, onCancel, onDefined)))

        } catch (ex: NoRouteFoundException) {
            Logs.error("route failed, e = $ex")
            onCancel.invoke()
        }
    }

    fun routeToDefault(
        context: Context,
        route: String?
    ): Any? {
        return routeTo(context, route) {
        }
    }

    @JvmStatic
    fun openWebPage(
        context: Context,
        url: String
    ) {
        val msgIntent = RouteNavigator.getInstance().build("/middleware/JockeyActivity")
        msgIntent.withString("web.url", url)
        msgIntent.navigation(context)
    }
}

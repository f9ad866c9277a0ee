/*
 * Resolves a numeric page type, fixed at construction, into a RouteModel holding one Intent for a
 * market or information screen. resolve picks a route path by pageType and copies any needed
 * values from paramMap onto the postcard. It then runs RouteParser.parse and builds an explicit
 * Intent from postcard.destination. A NoRouteFoundException in any branch is logged and turns into
 * a null result; other exceptions are not caught here.
 */
package app.router

import android.content.Context
import android.content.Intent

import cn.belnorex.logger.Logs

import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.symetor.asia.middleware.router.external.RouteModel

import app.dispatch.ArouterNavigator

import route.api.RouteHandler
import app.router.RouteParser

/**
 * pageType is read only inside resolve, so one instance always resolves to the same screen
 * whatever paramMap holds.
 */
class MarketPageRouter(private val pageType: Int) : RouteHandler {

    override fun resolve(context: Context, paramMap: Map<String, String>): RouteModel? {
        return when (pageType) {
            SOLTADOR_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/SoltaDorActivity")
                    RouteParser.parse(postcard)
                    val soltaDorIntent = Intent(context, postcard.destination)
                    RouteModel(arrayOf(soltaDorIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("AH rank stock page route parse failed, e = $e")
                    null
                }
            }
            HOT_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/WelmeVanActivity")
                    RouteParser.parse(postcard)
                    val hotIntent = Intent(context, postcard.destination)
                    RouteModel(arrayOf(hotIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("hot stock page route parse failed, e = $e")
                    null
                }
            }
            REALTIME_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/information/RealTimeActivity")
                    // A missing key becomes an empty string extra rather than being left out, so
                    // the target screen always finds both title and category; e.g. paramMap
                    // {category=A} gives title "" and category "A".
                    postcard.withString("title", paramMap["title"] ?: "")
                    postcard.withString("category", paramMap["category"] ?: "")
                    RouteParser.parse(postcard)
                    val realtimeIntent = Intent(context, postcard.destination)
                    // Only branches that set values copy postcard.extras into the Intent; the
                    // SoltaDor, hot and warrant Intents carry no extras.
                    realtimeIntent.putExtras(postcard.extras)
                    RouteModel(arrayOf(realtimeIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("realtime page parse failed, e = $e")
                    null
                }
            }
            MARGIN_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/MarginStockActivity")
                    postcard.withString("marketCode", paramMap["marketCode"] ?: "")
                    RouteParser.parse(postcard)
                    val marginIntent = Intent(context, postcard.destination)
                    marginIntent.putExtras(postcard.extras)
                    RouteModel(arrayOf(marginIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("margin stock page route parse failed, e = $e")
                    null
                }
            }
            // 其余页面类型均进入窝轮页面
            else -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/WarrantsActivity")
                    RouteParser.parse(postcard)
                    val warrantIntent = Intent(context, postcard.destination)
                    RouteModel(arrayOf(warrantIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("warrant page route parse failed, e = $e")
                    null
                }
            }
        }
    }

    /**
     * These are the codes callers pass as pageType, and they are not declared in numeric order;
     * any other value, such as 7, falls to the warrants branch.
     */
    companion object {
        const val SOLTADOR_PAGE = 0
        const val HOT_PAGE = 1
        const val REALTIME_PAGE = 3
        const val MARGIN_PAGE = 2
    }

}

/*
 * Maps a page type chosen at construction to a single-Intent RouteModel for a web view, analyst
 * rating change, image recognition or stock detail screen. Each branch builds a postcard for a
 * fixed path, or in the detail case a path picked from stockType. It puts paramMap values on the
 * postcard as string extras, calls RouteParser.parse and then creates an explicit Intent from
 * postcard.destination. NoRouteFoundException yields a logged null; nothing else is caught.
 */
package app.router

import android.content.Context
import android.content.Intent

import cn.belnorex.logger.Logs

import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.router.external.RouteModel

import app.dispatch.ArouterNavigator

import route.api.RouteHandler
import app.router.RouteParser

/**
 * 类似港股页面、美股页面等提供给外部链接进行打开的路由
 */
class StockPageRouter(private val pageType: Int) : RouteHandler {

    override fun resolve(context: Context, paramMap: Map<String, String>): RouteModel? {
        return when (pageType) {
            WEBVIEW_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/middleware/JockeyActivity")
                    // paramMap uses the key url while the extra is stored as web.url, so the
                    // receiving screen must read web.url; a missing url gives an empty string.
                    postcard.withString("web.url", paramMap["url"] ?: "")
                    RouteParser.parse(postcard)
                    val webViewIntent = Intent(context, postcard.destination)
                    webViewIntent.putExtras(postcard.extras)
                    // FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity
                    // Context; only this branch and the stock detail branch add it.
                    webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    RouteModel(arrayOf(webViewIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("wab page path route parse failed, e = $e")
                    null
                }
            }
            REALTIME_DETAIL_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/AnalystRatingChangeActivity")
                    postcard.withString("marketCode", paramMap["marketCode"] ?: "")
                    postcard.withString("stockCode", paramMap["stockCode"] ?: "")
                    postcard.withString("stockName", paramMap["stockName"] ?: "")
                    RouteParser.parse(postcard)
                    val realtimeDetailIntent = Intent(context, postcard.destination)
                    realtimeDetailIntent.putExtras(postcard.extras)
                    RouteModel(arrayOf(realtimeDetailIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("analyst rating change page parse failed, e = $e")
                    null
                }
            }
            IMAGERECOGNITION_PAGE -> {
                try {
                    val postcard = ArouterNavigator.getInstance().build("/market/RecognitionEntranceActivity")
                    RouteParser.parse(postcard)
                    val photoRecognitionIntent = Intent(context, postcard.destination)
                    RouteModel(arrayOf(photoRecognitionIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("photo recognition page route parse failed, e = $e")
                    null
                }
            }
            // 其余页面类型均进入个股详情页
            else -> {
                try {
                    // stockType decides the screen: when MarketUtils.isTypeTwo accepts it the
                    // index screen is used, otherwise the stock screen, and a missing stockType is
                    // tested as an empty string.
                    val paths = if (MarketUtils.isTypeTwo(paramMap["stockType"] ?: "")) "/market/MarketIndexActivity" else "/market/MarketStockActivity"
                    val stockDetail =
                        ArouterNavigator.getInstance().build(paths)
                    // This branch stores extras under snake_case names such as market_code, unlike
                    // the marketCode used by the analyst rating branch, so each target reads its
                    // own spelling.
                    stockDetail.withString("market_code", paramMap["marketCode"] ?: "")
                    stockDetail.withString("stock_name", paramMap["stockName"] ?: "")
                    stockDetail.withString("stock_code", paramMap["stockCode"] ?: "")
                    stockDetail.withString("stock_type", paramMap["stockType"] ?: "")
                    stockDetail.withString("tab", paramMap["tab"] ?: "")
                    // isBottom is passed on as the raw string, unparsed, and is empty when absent.
                    stockDetail.withString("isBottom", paramMap["isBottom"] ?: "")
                    RouteParser.parse(stockDetail)
                    val stockDetailIntent = Intent(context, stockDetail.destination)
                    stockDetailIntent.putExtras(stockDetail.extras)
                    stockDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    RouteModel(arrayOf(stockDetailIntent))
                } catch (e: NoRouteFoundException) {
                    Logs.error("stock detail page parse failed, e = $e")
                    null
                }
            }
        }
    }

    /**
     * Any pageType other than 0, 1 or 2, for example 5, opens the stock detail branch.
     */
    companion object {
        const val WEBVIEW_PAGE = 1
        const val IMAGERECOGNITION_PAGE = 2
        const val REALTIME_DETAIL_PAGE = 0
    }

}

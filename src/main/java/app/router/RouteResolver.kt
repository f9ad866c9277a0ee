/*
 * Turns an external route request, given as string parameters, into a RouteModel holding the
 * Intent to start, chosen by the routeType fixed at construction. Each branch builds an ARouter
 * Postcard for a path, adds extras from the parameters, then calls RouteParser.parse so the
 * postcard's destination is filled in before the Intent is made. The web and trade branches also
 * attach a Bundle of login flags to the model. If parsing throws NoRouteFoundException, the error
 * is logged and null is returned.
 */
package app.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import cn.belnorex.logger.Logs
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.Postcard
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.router.external.RouteModel
import route.api.RouteHandler
import app.dispatch.ArouterNavigator
import app.router.RouteParser
import app.widget.JsonHelper
import app.tab.H5Routes
import app.tab.MainTabs

/**
 * Resolves an external route request into the intents to start.
 *
 * @property routeType 0: login or HKIDR account signing, 1: main page tab, 2: web or pdf page, otherwise: trade page
 */
class RouteResolver(val routeType: Int) : RouteHandler {
    /**
     * Returns null whenever route parsing fails. Otherwise it returns a model with exactly one
     * Intent.
     */
    override fun resolve(context: Context, paramMap: Map<String, String>): RouteModel? {
        var destinationIntentParams: RouteModel? = null
        when (routeType) {
            // The login state is read at resolve time: a logged-in user is sent to the HKIDR
            // signing page and anyone else to the login page, and neither Intent carries extras.
            0 -> {
                // 使用路由框架进行路由
                if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
                    val intentParams = ArouterNavigator.getInstance().build("/account/SignHKIDRAccountActivity")
                    try {
                        RouteParser.parse(intentParams)
                        destinationIntentParams = RouteModel(arrayOf(Intent(context, intentParams.destination)))
                    } catch (e: NoRouteFoundException) {
                        Logs.error("hot stock page route parse failed, e = $e")
                    }
                } else {
                    val intentParams = ArouterNavigator.getInstance().build("/account/LoginActivity")
                    try {
                        RouteParser.parse(intentParams)
                        destinationIntentParams = RouteModel(arrayOf(Intent(context, intentParams.destination)))
                    } catch (e: NoRouteFoundException) {
                        Logs.error("hot stock page route parse failed, e = $e")
                    }
                }
            }

            1 -> {
                val intentParams = ArouterNavigator.getInstance().build("/ccba/MainActivity")
                // A missing or unknown name gives a null tab. For example, "news" gives
                // MainTabs.Tab.News, while "Market" with a capital letter gives null.
                val tab = when (paramMap["name"] ?: "") {
                    "market" -> MainTabs.Tab.Market
                    "home" -> MainTabs.Tab.Home
                    "news" -> MainTabs.Tab.News
                    "trade" -> MainTabs.Tab.Trade
                    "portfolio" -> MainTabs.Tab.Portfolio
                    else -> null
                }
                val params = paramMap["params"]
                // TAB_INDEX and PARAMS are added only when present, so an unknown tab name opens
                // MainActivity with no tab extra.
                tab?.apply { intentParams.withInt("TAB_INDEX", tab.index) }
                params?.apply { intentParams.withString("PARAMS", params) }

                try {
                    RouteParser.parse(intentParams)
                    // The Intent copies the postcard's extras, carrying TAB_INDEX and PARAMS to
                    // the activity.
                    destinationIntentParams = RouteModel(arrayOf(Intent(context, intentParams.destination).putExtras(intentParams.extras)))
                } catch (e: NoRouteFoundException) {
                    Logs.error("main page path route parse failed, e = $e")
                }
            }

            2 -> {
                // Missing component or params default to empty strings, and the empty params
                // string is still passed to JsonHelper.parse.
                val pageModule = paramMap["component"] ?: ""
                val params = paramMap["params"] ?: ""

                val urlParamBundle = Bundle()
                // Each parsed entry is stored as a string extra under its own key, so a later
                // duplicate key overwrites an earlier one.
                JsonHelper.parse(params).forEach {
                    val key = it.key
                    val value = it.value
                    urlParamBundle.putString(key, value)
                }

                val loginBundle = Bundle()
                // find returns pageModule itself on a match, so each flag is true only when the
                // component is non-empty and listed. An empty component therefore gets both flags
                // false even if listed.
                val needToCcbaLogin = !H5Routes.ACCOUNT_MODULES.find { it == pageModule }.isNullOrEmpty()
                val needToLogin = !H5Routes.REMINDER_MODULES.find { it == pageModule }.isNullOrEmpty()
                loginBundle.putBoolean("need_to_login", needToLogin)
                loginBundle.putBoolean("need_to_ccba_login", needToCcbaLogin)

                // The PDF check uses null only, unlike the two login flags.
                val pdfModule = H5Routes.PDF_MODULES.find { it == pageModule }

                val intentParams: Postcard =
                    if (pdfModule != null) {
                        // The PDF address is read from the "uri" entry of the parsed params. If
                        // that entry is absent, pdf_url is set to null.
                        ArouterNavigator.getInstance().build("/middleware/PdfiumActivity").withString("pdf_url", urlParamBundle.getString("uri"))
                    } else {
                        // Any component not in PDF_MODULES is opened in the web page, with a URL
                        // built from the component and every parsed parameter.
                        ArouterNavigator.getInstance().build("/middleware/JockeyActivity").withString("web.url", H5Routes.buildH5Url(pageModule, urlParamBundle))
                    }

                try {
                    RouteParser.parse(intentParams)
                    // The login flags travel beside the Intent rather than inside its extras.
                    destinationIntentParams = RouteModel(
                        loginBundle,
                        arrayOf(Intent(context, intentParams.destination).putExtras(intentParams.extras))
                    )
                } catch (e: NoRouteFoundException) {
                    Logs.error("react page path route parse failed, e = $e")
                }
            }
            else -> {
                // Every routeType other than 0, 1 and 2 opens the trade page, with tab and params
                // passed as strings that default to empty.
                val intentParams = ArouterNavigator.getInstance().build("/trade/TradeActivity")

                val tab = paramMap["tab"] ?: ""
                val params = paramMap["params"] ?: ""

                intentParams.withString("TAB_NAME", tab)
                intentParams.withString("PARAMS", params)

                // Both login flags are always true here, so this route always asks for both
                // logins.
                val needToLogin = "need_to_login" to true
                val needToCcbaLogin = "need_to_ccba_login" to true
                val loginBundle = bundleOf(needToLogin, needToCcbaLogin)

                try {
                    RouteParser.parse(intentParams)
                    destinationIntentParams = RouteModel(
                        loginBundle,
                        arrayOf(Intent(context, intentParams.destination).putExtras(intentParams.extras))
                    )
                } catch (e: NoRouteFoundException) {
                    Logs.error("main page path route parse failed, e = $e")
                }
            }
        }

        return destinationIntentParams
    }
}

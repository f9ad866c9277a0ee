/*
 * Turns an incoming link into an order screen. processUri reads the link's query parameters and
 * sets the shared channelId and orderConfirmLink fields on CommonDialogHelper from the calling
 * app's ID and the stored host environment. It then routes by whether the main activity exists and
 * whether the user is logged in. onCreate and onNewIntent both feed the same method, and every
 * path through it ends in finish().
 */
package com.symetor.asia.middleware.applink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.tab.KnownAppPackages
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.router.internal.RouteManager
import app.widget.JsonHelper

class AppLinkActivity : BaseTranslucentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        processUri(intent)
    }

    /**
     * A running instance that receives another link repeats the same routing for that intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        processUri(intent)
    }

    /**
     * Reaching the order screen needs domain, aid, market, code and action all present; a null
     * data URI or any missing one falls through to the fallback at the end.
     */
    fun processUri(intent: Intent) {
        val appData = intent.data
        if (appData != null) {
            val domain = appData.getQueryParameter("domain")
            val aid = appData.getQueryParameter("aid") //client application ID
            val serviceFrom = appData.getQueryParameter("serviceFrom") //service
            val ladingPage = appData.getQueryParameter("landing") //landingpage
            var market = appData.getQueryParameter("market")
            // "AS" is handled as the "SH" market
            if (market != null && market.equals("AS", ignoreCase = true)) {
                market = "SH"
            }
            // Example: market=as becomes SH and then sh, and market=HK becomes hk; a missing
            // market leaves marketCode null, which fails the check below.
            val marketCode = market?.lowercase()
            val code = appData.getQueryParameter("code")
            val action = appData.getQueryParameter("action")

            if (domain != null && aid != null && marketCode != null && code != null && action != null) {
                // The ID lists are checked in order, so an ID in both gets the first branch; an ID
                // in neither gets channel MB and leaves orderConfirmLink as it was.
                if (KnownAppPackages.GRAVITAS_PACKAGES.contains(aid)) {
                    CommonDialogHelper.channelId = "ETNET2"
                    // An environment that matches neither the test names nor live leaves
                    // orderConfirmLink unchanged.
                    val env: String? = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "")
                    //test env
                    if (env == "qa" || env == "uat" || env == "pl2" || env == "pl4") {
                        CommonDialogHelper.orderConfirmLink = "https://oapi2u.etnet.com.hk/oapi/oapi_etnet.php"
                    }

                    val env2: String? =
                        BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "")
                    if (env2 == "live") {
                        CommonDialogHelper.orderConfirmLink = "https://oapi2p.etnet.com.hk/oapi/oapi_etnet.php"
                    }
                } else if (KnownAppPackages.STREAMING_PACKAGES.contains(aid)) {
                    CommonDialogHelper.channelId = "ETNET2"
                    val env: String? = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "")
                    //UAT broker adress
                    if (env == "qa" || env == "uat" || env == "pl2" || env == "pl4") {
                        CommonDialogHelper.orderConfirmLink = "https://oapi2u.etnet.com.hk/oapi/oapi_mq.php"
                    }

                    val env2: String? =
                        BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "")
                    //LIVE broker adress
                    if (env2 == "live") {
                        CommonDialogHelper.orderConfirmLink = "https://oapi2p.etnet.com.hk/oapi/oapi_mq.php"
                    }
                } else {
                    CommonDialogHelper.channelId = "MB"
                }

                // Example: market HK and code 00700 serialize through Gson to
                // {"marketCode":"hk","stockCode":"00700"}.
                val params = mapOf<String, String>("marketCode" to marketCode, "stockCode" to code)
                // With the main activity present, TradeActivity opens in either login state; when
                // logged out it also carries need_to_login and need_to_ccba_login set to true.
                val isMainActivityPresent = AppActivityManager.instance.mainActivityPresent
                if (isMainActivityPresent) {
                    if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
                        RouteManager.routeTo(this, "/trade/TradeActivity") {
                            withSerializable("tab", "placeOrder")
                            withSerializable("PARAMS", JsonHelper.gson.toJson(params))
                        }
                        finish()
                    } else {
                        RouteManager.routeTo(this, "/trade/TradeActivity") {
                            withBoolean("need_to_login", true)
                            withBoolean("need_to_ccba_login", true)
                            withSerializable("tab", "placeOrder")
                            withSerializable("PARAMS", JsonHelper.gson.toJson(params))
                        }
                        finish()
                    }
                } else {
                    if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
                        RouteManager.routeTo(this, "/trade/TradeActivity") {
                            withSerializable("tab", "placeOrder")
                            withSerializable("PARAMS", JsonHelper.gson.toJson(params))
                        }
                        finish()
                    } else {
                        // A cold start while logged out goes through the splash route instead,
                        // passing the order as a ccba transaction URI; Uri.encode escapes the JSON
                        // braces and quotes so they stay one query value.
                        RouteManager.routeTo(this, "/ccba/SplashActivity") {
                            val jsonParams = JsonHelper.gson.toJson(params)
                            val encodedParams = Uri.encode(jsonParams)
                            val uri = "ccba://transaction?tab=placeOrder&params=${encodedParams}"
                            withString("url", uri)
                        }
                        finish()
                    }
                }
                // Returning here keeps the fallback below from running after a route was chosen.
                return
            }
        }

        // Fallback for incomplete links opens the main screen only when it is not already running.
        val isMainActivityPresent = AppActivityManager.instance.mainActivityPresent
        if (!isMainActivityPresent) {
            RouteManager.routeToDefault(this, "/ccba/MainActivity")
        }
        finish()
    }
}

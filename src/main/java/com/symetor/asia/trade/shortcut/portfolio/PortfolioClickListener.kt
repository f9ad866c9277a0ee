/*
 * Opens the configured cost-and-profit page when tapped, passing the URL through
 * StringUtils.toStringOrEmpty before handing it to RouteDispatcher.
 */
package com.symetor.asia.trade.shortcut.portfolio

import android.view.View
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.router.external.RouteDispatcher
import app.hex.StringUtils

class PortfolioClickListener(val view: PortfolioView) : View.OnClickListener {
    override fun onClick(v: View) {
        val url = StringUtils.toStringOrEmpty(ServerConfig.getInstance().costAndProfitUrl)
        RouteDispatcher.routeTo(view.activity, url, null, null)
    }
}

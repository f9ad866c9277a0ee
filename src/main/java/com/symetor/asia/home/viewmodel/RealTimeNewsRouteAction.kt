/*
 * Opens the market real-time news screen through a ccba deep link titled with the localized market
 * analysis string.
 */
package com.symetor.asia.home.viewmodel

import android.content.Context
import android.net.Uri
import com.symetor.asia.home.R
import com.symetor.asia.middleware.router.external.RouteDispatcher

// 跳转至实时资讯(market)
internal object RealTimeNewsRouteAction : (Context) -> Unit {
    override fun invoke(it: Context) {
        val title = it.getString(R.string.resource_text_market_analysis)
        // The title is URL-encoded, so a space in it becomes %20 in the query.
        val url = String.format(
            "ccba://realTimeNews?title=%s&category=%s",
            Uri.encode(title),
            "market"
        )
        RouteDispatcher.routeTo(it, url, null, null)
    }
}

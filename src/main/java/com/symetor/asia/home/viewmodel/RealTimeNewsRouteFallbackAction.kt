/*
 * Same body as RealTimeNewsRouteAction: builds the market real-time news deep link with the
 * encoded market analysis title and passes it to RouteDispatcher with two null arguments.
 */
package com.symetor.asia.home.viewmodel

import android.content.Context
import android.net.Uri
import com.symetor.asia.home.R
import com.symetor.asia.middleware.router.external.RouteDispatcher

internal object RealTimeNewsRouteFallbackAction : (Context) -> Unit {
    override fun invoke(it: Context) {
        val title = it.getString(R.string.resource_text_market_analysis)
        val url = String.format(
            "ccba://realTimeNews?title=%s&category=%s",
            Uri.encode(title),
            "market"
        )
        RouteDispatcher.routeTo(it, url, null, null)
    }
}

/*
 * Resolves a context to the statement's portfolio URL from ServerConfig, or to an empty string
 * when either is null.
 */
package com.symetor.asia.trade.portfolio

import android.content.Context
import com.symetor.asia.middleware.manager.ServerConfig

object PortfolioUrlProvider1 : (Context) -> String {
    override fun invoke(context: Context): String {
        return ServerConfig.getInstance().statement?.portfolioUrl ?: ""
    }
}

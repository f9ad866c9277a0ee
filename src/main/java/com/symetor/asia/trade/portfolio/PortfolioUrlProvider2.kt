/*
 * Returns the portfolio URL from the ServerConfig statement, falling back to an empty string when
 * the statement or URL is null.
 */
package com.symetor.asia.trade.portfolio

import android.content.Context
import com.symetor.asia.middleware.manager.ServerConfig

object PortfolioUrlProvider2 : (Context) -> String {
    override fun invoke(context: Context): String {
        return ServerConfig.getInstance().statement?.portfolioUrl ?: ""
    }
}

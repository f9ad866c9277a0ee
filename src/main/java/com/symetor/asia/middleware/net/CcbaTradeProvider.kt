package com.symetor.asia.middleware.net

import app.net.api.TradeApi

/**
 * The bank trade service, for callers that reach it through this holder rather than ApiProviders.
 */
object CcbaTradeProvider {
    @JvmStatic
    fun getApi(): TradeApi = ApiProviders.ccbaTradeProvider
}

package com.symetor.asia.middleware.net

import app.net.api.MarketApi

/**
 * The market data service with its cached variants, for callers that reach it by this name
 * (ApiProviders.marketCacheProvider).
 */
object ApiService {
    @JvmStatic
    fun getInstance(): MarketApi = ApiProviders.marketCacheProvider
}

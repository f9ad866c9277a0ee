package com.symetor.asia.middleware.net

import api.MarketProviderApi
import app.net.api.CmsApi

/**
 * The services that the main screen's start-up requests use, by the names those callers know
 * them: commonApi() is the content service, marketApi() the market data service.
 */
object ApiClient {
    @JvmStatic
    fun commonApi(): CmsApi = ApiProviders.cmsProvider

    @JvmStatic
    fun marketApi(): MarketProviderApi = ApiProviders.marketProvider
}

package com.symetor.asia.middleware.net

import app.net.api.CmsApi

/**
 * The content service, for callers that reach it by this name (ApiProviders.cmsProvider).
 */
object ApiManager {
    @JvmStatic
    fun getService(): CmsApi = ApiProviders.cmsProvider
}

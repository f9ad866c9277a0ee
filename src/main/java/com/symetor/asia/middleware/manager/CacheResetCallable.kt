/*
 * Runs one of three background jobs chosen by i. With 0 it interrupts requests, clears the
 * watchlist and AppCookieManager's URL and cookie lists, overwrites the saved encrypted cookie URL
 * list, posts a cookie manager action to the main thread and returns the push registration result.
 * Any other value returns a spread list read from preferences. StockPriceSpreadManager's init runs
 * modes 1 and 2 on the IO scheduler.
 */
package com.symetor.asia.middleware.manager

import android.os.Handler
import android.os.Looper
import com.symetor.asia.app.manager.ActionRunnable
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.net.AppHttpService
import com.symetor.asia.middleware.push.PushRegistrar
import com.belnorex.securestorage.SecureStorage
import interceptor.ForceInterruptInterceptor.ForceInterruptHelper
import app.widget.JsonHelper
import java.util.concurrent.Callable

/**
 * 0：中断请求并清空 Cookie 等缓存；1、2：读取第 3、6 部分的价差列表。
 */
class CacheResetCallable(val i: Int) :
    Callable<Any?> {
    override fun call(): Any? {
        when(i){
            0->{
                ForceInterruptHelper.interruptAll()
                WatchlistServiceHolder.watchlistService.clearStocks()
                val httpUrls = AppCookieManager.httpUrls
                httpUrls.clear()
                AppCookieManager.cookieInfos.clear()
                // Serialised after the clear, so the persisted value is an empty list rather than
                // the old URLs.
                val json = JsonHelper.gson.toJson(httpUrls.toList())
                val storage = BaseApp.getSecureStore()
                storage.prefs.edit()
                    .putString(storage.encodeKey("COOKIE_URL_KEY"), SecureStorage.encryptValue(storage, json))
                    .apply()
                val cookieManager = AppHttpService.INSTANCE.cookieManager
                Handler(Looper.getMainLooper()).post(ActionRunnable(cookieManager, 8))
                return PushRegistrar.registerPush("")
            }
            1->{
                return StockPriceSpreadManager.loadSpreadList("3")
            }
            else->{
                // Any value other than 0 and 1 lands here, not only 2.
                return StockPriceSpreadManager.loadSpreadList("6")
            }
        }
    }
}

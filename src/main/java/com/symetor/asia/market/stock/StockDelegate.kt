package com.symetor.asia.market.stock

import app.module.CookieModule
import callbacks.PageLoadListener
import cn.belnorex.biometrics.FingerprintProvider
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.widget.StickyRecyclerView
import com.umeng.message.api.UPushRegisterCallback
import io.reactivex.SingleEmitter
import java.io.File
import javax.inject.Provider
import okhttp3.Cache

/**
 * Shared holder whose behaviour depends on [type]; [target] holds the object it works on.
 *
 * As a provider (get()): 7 gives the app's secure store (target is the module holding the app),
 * 17 the HTTP cache in the cache folder of the module's context, 10 MB; every other type gives
 * [target] itself (16: the HTTP component).
 * As the stock page's child-intercept listener (type 0, target MarketStockActivity): the list lets
 * its children take the touch while the current frame of the stock page is active.
 * As the push registration callback (type 2, target the SingleEmitter waiting for the device
 * token) and as the fingerprint set-up's page-load listener (type 9, target FingerprintProvider:
 * the failure goes to its authentication callback).
 */
class StockDelegate(@JvmField var target: Any?, private val type: Int) : Provider<Any?>,
    StickyRecyclerView.ChildInterceptListener, UPushRegisterCallback, PageLoadListener {

    override fun get(): Any? {
        return when (type) {
            7 -> BaseApp.getSecureStore()
            17 -> Cache(File((target as CookieModule).context.cacheDir, "okhttp_cache"), 10L * 1024 * 1024)
            else -> target
        }
    }

    override fun shouldInterceptChild(): Boolean {
        val stockActivity = target as MarketStockActivity
        return stockActivity.framePagerAdapter.isCurrentFrameActive()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(deviceToken: String?) {
        (target as SingleEmitter<Any>).onSuccess(deviceToken ?: "")
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(errorCode: String?, errorDesc: String?) {
        (target as SingleEmitter<Any?>).onError(Exception("push register failed: $errorCode $errorDesc"))
    }

    override fun loadPage(index: Int, param: String?) {
        if (type == 9) {
            (target as FingerprintProvider).authCallback.onAuthenticationError(index, param)
        }
    }
}

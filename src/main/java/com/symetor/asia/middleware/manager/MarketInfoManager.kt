/*
 * Polls market status every five seconds while the screen is on and reports whether a market
 * code's market is open. startMarketQuery keeps a single shared interval subscription. Both
 * addObserver and screen-on broadcasts call it, and screen-off disposes it. Open state lives in
 * firstMarketActive and secondMarketActive, and observers are kept in a plain list.
 */
package com.symetor.asia.middleware.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.helper.MarketUtils
import app.mapper.RenvoNex
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.Disposable
import java.util.Date
import java.util.concurrent.TimeUnit

object MarketInfoManager {
    /**
     * Polling is running when this is non-null and undisposed, which is the exact check
     * startMarketQuery makes before starting a second interval.
     */
    var marketInfoSubscription: Disposable? = null
    var firstMarketActive: Boolean = false
    var secondMarketActive: Boolean = false

    var refreshPending = false
    var refreshRequested = false
    val observers = arrayListOf<MarketStatusObserver>()

    var lastQueryDate: Date? = null
    var lastQueryTime = 0L

    /**
     * Example: a code that MarketUtils classifies as Hong Kong returns firstMarketActive, and a
     * code matching neither check returns false.
     */
    fun isMarketOpen(marketCode: String): Boolean {
        return when {
            MarketUtils.isHongKongMarket(marketCode) -> firstMarketActive
            MarketUtils.isMainlandMarket(marketCode) -> secondMarketActive
            else -> false
        }
    }

    /**
     * Duplicates are allowed, and each add restarts polling if it is stopped. Removing an observer
     * drops one occurrence and never stops polling.
     */
    fun addObserver(observer: MarketStatusObserver) {
        observers.add(observer)
        MarketInfoManager.startMarketQuery()
    }

    fun removeObserver(observer: MarketStatusObserver) {
        observers.remove(observer)
    }

    @JvmStatic fun startMarketQuery() {
        if (null != marketInfoSubscription && !marketInfoSubscription!!.isDisposed) {
            return
        }
        Logs.facade.info("start query market info interval")
        // interval(0, 5) emits at once and then every five seconds, so each restart queries
        // immediately.
        marketInfoSubscription = Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap { RenvoNex(28).apply(it) as ObservableSource<Any> }
                .subscribe(MarketStatusHandler(2), MarketRequestHandler(6))
    }

    /**
     * Runs once, on first access to the object, and registers the screen receiver with the
     * application context; no unregister appears here.
     */
    init {
        val screenBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    Intent.ACTION_SCREEN_ON -> {
                        MarketInfoManager.startMarketQuery()
                    }

                    Intent.ACTION_SCREEN_OFF -> {
                        Logs.facade.info("stop query market info interval")
                        // Only the subscription is disposed. The field keeps the disposed
                        // instance, which startMarketQuery treats as stopped.
                        if (null != marketInfoSubscription && !marketInfoSubscription!!.isDisposed) {
                            marketInfoSubscription!!.dispose()
                        }
                    }
                }
            }
        }
        val screenStateFilter = IntentFilter()
        screenStateFilter.addAction(Intent.ACTION_SCREEN_ON)
        screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF)
        BaseApp.instance.applicationContext.registerReceiver(screenBroadcastReceiver, screenStateFilter)
    }
}

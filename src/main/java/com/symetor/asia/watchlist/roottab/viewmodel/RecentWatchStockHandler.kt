/*
 * Loads the recent-watch list and writes it back to WatchlistViewModel through one class that
 * plays two roles. apply builds the Single that loads the list, and accept consumes the StockPanel
 * that list arrives as. The constructor used decides which role an instance can fill, since each
 * method casts target to a different type and the other call would fail.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.account.AccountService
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.middleware.helper.BiometricsHelper
import com.symetor.asia.middleware.model.Status
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import account.ProtocolUpdateHandler as RecentWatchLoader
import io.reactivex.Single
import io.reactivex.SingleSource
import stock.StockPanel

/**
 * 近期浏览股的 RxJava 动作：
 * - [apply]：用 AccountService 拉取近期浏览列表；
 * - [accept]：把结果写回 WatchlistViewModel。
 */
class RecentWatchStockHandler : Function<Unit, Any>, Consumer<Any> {

    /**
     * [apply] 时为 AccountService，[accept] 时为 WatchlistViewModel
     */
    @JvmField
    val target: Any

    /**
     * [apply] 时表示是否先经过 [BiometricsHelper]；
     * [accept] 时表示静默刷新，不更新 tab 状态
     */
    @JvmField
    val silent: Boolean

    constructor(target: AccountService, silent: Boolean) {
        this.target = target
        this.silent = silent
    }

    constructor(silent: Boolean, target: WatchlistViewModel) {
        this.silent = silent
        this.target = target
    }

    /**
     * Only builds the chain and subscribes to nothing. When subscribed, it runs getCookieInfos
     * first, then hands that result to the RecentWatchLoader created with service and 1.
     */
    override fun apply(t: Unit): Any {
        val service = target as AccountService
        val recentWatchLoadByCode = service.getCookieInfos()
        val backend = RecentWatchLoader(service, 1)
        val loadFromBackend = SingleFlatMap(recentWatchLoadByCode as Single<Any>) { backend.apply(it) as SingleSource<Any> }
        // When silent is set, the backend load runs behind BiometricsHelper.loadBiometricsVersion()
        // through ActionCallback. Otherwise the load is returned directly.
        if (silent) {
            return SingleFlatMap(BiometricsHelper.loadBiometricsVersion() as Single<Any>) {
                ActionCallback(service, loadFromBackend, 10).apply(it) as SingleSource<Any>
            }
        }
        return loadFromBackend
    }

    override fun accept(t: Any) {
        val target1 = target as WatchlistViewModel
        val stockPanel = t as StockPanel
        Logs.info("get recent watch stock success")
        // A silent refresh skips only the tab 3 status. It still replaces the tips, the header and
        // the tab 3 list.
        if (!silent) {
            target1.updateTabStatus(3, Status.Success, false)
        }
        // This handler writes hkTabUiState, whereas the watchlist handlers in this package write
        // totalTabUiState.
        target1.hkTabUiState.setValue(stockPanel.tips)
        target1.headerState.setValue(stockPanel.indexBoard)
        target1.applySortAndUpdate(3, stockPanel.summary.stocks, false)
    }
}

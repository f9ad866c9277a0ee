/*
 * Two unrelated RxJava callbacks share one Consumer. One reports a failed recent-watch load on tab
 * 3 of WatchlistViewModel; the other shows loading UI on a WelmeVanView when a hot-stock query
 * starts. The constructor fixes kind, and accept casts target and t without checking, so they must
 * match that kind.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import welmevan.WelmeVanView
import io.reactivex.functions.Consumer

/**
 * 按 [kind] 分发：
 * - [ACCEPT_THROWABLE]：近期浏览股拉取失败；
 * - [HOT_STOCK_SUBSCRIBE]：开始查询热门股时更新加载状态。
 */
class RecentWatchErrorHandler : Consumer<Any> {

    @JvmField
    val kind: Int

    /** [ACCEPT_THROWABLE] 承载 WatchlistViewModel；[HOT_STOCK_SUBSCRIBE] 承载 WelmeVanView */
    @JvmField
    val target: Any

    /**
     * In the error path, true leaves tab 3's status unchanged. In the hot-stock path, true shows
     * the status layout's loading state instead of the pull-to-refresh indicator.
     */
    @JvmField
    val silent: Boolean

    constructor(target: WelmeVanView, silent: Boolean) {
        this.kind = HOT_STOCK_SUBSCRIBE
        this.target = target
        this.silent = silent
    }

    constructor(silent: Boolean, target: WatchlistViewModel) {
        this.kind = ACCEPT_THROWABLE
        this.silent = silent
        this.target = target
    }

    override fun accept(t: Any) {
        when (kind) {
            ACCEPT_THROWABLE -> {
                val target1 = target as WatchlistViewModel
                val th = t as Throwable
                Logs.error("get recent watch stock failed, error = $th")
                if (!silent) {
                    target1.updateTabStatus(3, Status.Failed(th), false)
                }
            }
            else -> {
                val target1 = target as WelmeVanView
                // The count of 20 in this log line is a literal and is not read from the view.
                Logs.info("start to query hot stock, period = %s, needQuote = 1, count = %s", target1.period, 20)
                if (silent) {
                    target1.statusLayout.showLoadingState()
                } else {
                    target1.refreshLayout.isRefreshing = true
                }
            }
        }
    }

    companion object {
        const val ACCEPT_THROWABLE = 0
        const val HOT_STOCK_SUBSCRIBE = 1
    }
}

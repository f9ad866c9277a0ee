/*
 * Turns two stock-page gestures into activity work: when the graph asks for more candles, it
 * requests a K-line load keyed by the graph's current type, candleRight and startDate, passing the
 * graph's callback through; a swipe refresh spins the refresh button and reloads stock data.
 */
package com.symetor.asia.market.stock

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.belnorex.logger.Logs

class StockRefreshHandler(
    private val activity: MarketStockActivity
) : cn.belnorex.graph.helper.GraphLoadListener, SwipeRefreshLayout.OnRefreshListener {

    override fun onItemChanged(callback: cn.belnorex.graph.helper.AnimationCallback?) {
        Logs.printLog("stock page super graph layout get more")
        activity.presenter.loadKLine(
            activity.marketCode,
            activity.stockCode,
            activity.stockType,
            activity.superGraphLayout.currentGraphType,
            activity.superGraphLayout.candleRight,
            activity.superGraphLayout.startDate,
            callback
        )
    }

    override fun onRefresh() {
        Logs.printLog("stock right refresh button click")
        activity.imgBtnRefresh.startRotation()
        activity.loadStockData(true)
        // Skipped when no shortcut holder is bound.
        activity.stockTradeShortcutViewBinder.currentHolder?.shortcutComponent?.clearShortcuts()
    }
}

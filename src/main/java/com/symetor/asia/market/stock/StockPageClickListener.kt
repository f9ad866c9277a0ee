/*
 * Two stock page clicks are routed by kind. One opens the price reminder for this stock, and the
 * other starts a full manual refresh of the page.
 */
package com.symetor.asia.market.stock

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import app.order.RouteHelper

// kind 0 handles the remind banner, any other value the refresh button
class StockPageClickListener(val activity: MarketStockActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                MarketStockActivity.Companion
                Logs.facade.info("stock page remind banner item click")
                RouteHelper.openStockPriceReminder(activity.marketCode, activity.stockCode, activity.stockName)
            }
            else -> {
                MarketStockActivity.Companion
                Logs.facade.info("stock page refresh button click")
                activity.imgBtnRefresh.startRotation()
                // The swipe layout's spinner is turned on directly, because this refresh starts
                // from the button rather than from a swipe.
                activity.findViewById<SkinSwipeRefreshLayout>(R.id.srl_layout).setRefreshing(true)
                activity.loadStockData(true)
                // The ?. chain skips clearing when there is no current holder or its component is
                // null. Otherwise the shortcuts are cleared after the reload has been started.
                activity.stockTradeShortcutViewBinder.currentHolder?.shortcutComponent?.clearShortcuts()
            }
        }
    }
}

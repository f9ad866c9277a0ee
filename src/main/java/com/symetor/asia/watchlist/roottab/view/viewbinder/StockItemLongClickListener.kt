/*
 * Handles a long press on a watchlist stock row by opening a shortcut panel for that row's quote.
 * The quote is read from the change text's tag, which the item binder sets on every bind. Index
 * quotes and rows without a quote are refused. A bit mask is built from the view model, the
 * quote's flags and the tab type, and is passed to ShortcutPanel. The panel's adapter gets a
 * ShortcutCallback that holds the binder, the quote, the activity and the row view.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.helper.MarketUtils
import app.util.CommonUtils
import app.watchlist.shortcut.ShortcutPanel
import app.watchlist.shortcut.ShortcutCallback
import stock.StockQuote

class StockItemLongClickListener(
    val holder: WatchlistStockItemViewBinder.ViewHolder,
    val binder: WatchlistStockItemViewBinder
) : View.OnLongClickListener {

    override fun onLongClick(it: View): Boolean {
        val binder = binder
        val holder = holder

        val tab = binder.tabType
        // bindStockItem sets this tag on each bind, so it holds the quote last shown in this row;
        // any other tag type falls to the else branch.
        val stockItem = holder.changeText.tag
        if (stockItem is StockQuote) {
            val stockMark = stockItem.stockMark
            val tradingStatus = stockItem.tradingStatus
            // index stocks get no shortcut panel
            if (MarketUtils.isTypeTwo(tradingStatus)) {
                Logs.info("long click stock item is index stock")
                return false
            }

            // Tabs 0, 1 and 2 have their own labels; every other tab value, including 3, is logged
            // as the recent tab.
            val msg = when (tab) {
                0 -> "total tab"
                1 -> "hk tab"
                2 -> "sh tab"
                else -> "recent tab"
            }

            Logs.info("$msg long click stock item: $stockMark for show short cut panel")
            val watched = binder.viewModel.containsItem(stockItem)
            val canTrade = MarketUtils.isOrderAllowed(stockItem.exchange, tradingStatus, stockItem.stockName, stockItem.sector, stockItem.rank)
            val canNotTrade = !canTrade
            // feature flags of the shortcut panel
            var shortcutPanelFeature = 0
            // Bits are 1 for watched, 2 for halted, 4 for not tradable and 8 for tab 3; a watched,
            // tradable, not halted quote on tab 3 gives 1 or 8 = 9.
            if (watched) {
                shortcutPanelFeature = shortcutPanelFeature or 1
            }
            if (stockItem.halted) {
                shortcutPanelFeature = shortcutPanelFeature or 2
            }
            if (canNotTrade) {
                shortcutPanelFeature = shortcutPanelFeature or 4
            }
            if (tab == 3) {
                shortcutPanelFeature = shortcutPanelFeature or 8
            }
            // If the context is not an Activity, no panel opens, but the method still returns true
            // and consumes the press.
            val activity = it.context as? Activity
            if (activity != null) {
                val panelMsg = when (tab) {
                    0 -> "total tab"
                    1 -> "hk tab"
                    2 -> "sh tab"
                    else -> "recent tab"
                }
                Logs.info("$panelMsg show stock: $stockMark shortcut panel which watched = $watched, canTrade = $canNotTrade")
                val shortcutPanel = ShortcutPanel(activity, shortcutPanelFeature)
                shortcutPanel.itemAdapter.callback = ShortcutCallback(binder, stockItem, activity, it)
                // The popup is shown at the window's start edge. Its panel is then moved to the
                // row's on-screen top, raised by CommonUtils.dpToPx(33.0f), so the location must be read first.
                val location = IntArray(2)
                shortcutPanel.contentView = it
                it.getLocationOnScreen(location)
                shortcutPanel.popupWindow.showAtLocation(it, Gravity.START, 0, 0)
                shortcutPanel.recyclerView.y = location[1].toFloat() - CommonUtils.dpToPx(33.0f)
                (it as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)

            }
        } else {
            val msg = when (tab) {
                0 -> "total tab"
                1 -> "hk tab"
                2 -> "sh tab"
                else -> "recent tab"
            }
            Logs.info("$msg long click stock item for show short cut panel, but the data is not watchlist stock item")
            return false
        }
        // Returning true marks the long press as handled; the false returns above leave it
        // unconsumed.
        return true
    }
}

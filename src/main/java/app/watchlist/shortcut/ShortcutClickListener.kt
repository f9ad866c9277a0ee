/*
 * Handles a tap in one of two modes, chosen by action. With action 0 the target is a
 * ShortcutAdapter, and the tapped id held in position picks a watchlist operation. That operation
 * runs on the stock, view, activity and item binder reached through the adapter's callback, and
 * the adapter's popup is dismissed afterwards. With any other action the target is a ViewPager,
 * and position becomes its current page.
 */
package app.watchlist.shortcut

import android.app.Activity
import android.view.View

import androidx.viewpager.widget.ViewPager

import cn.belnorex.logger.Logs

import com.alibaba.android.arouter.launcher.ARouter
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.resource.widget.ToastPresenter
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistStockItemViewBinder

import app.order.RouteHelper

import stock.PortfolioData
import stock.StockQuote
import stock.StockPanel

import app.watchlist.WatchlistViewModel2

import watchlist.sync.WatchlistSync

/**
 * position is a shortcut id (10000–10004) when action is 0 and a page index otherwise. target must
 * be a ShortcutAdapter for action 0 and a ViewPager for any other action, because onClick casts it
 * directly.
 */
class ShortcutClickListener(val position: Int, action: Int, target: Any) : View.OnClickListener {
    val action = action
    val target = target

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val binder = target as ShortcutPanel.ShortcutAdapter
                val panel = binder.callback
                // With no callback set, nothing runs except the popup dismissal below.
                if (panel != null) {
                    val view = panel.view as View
                    val activity = panel.activity as Activity
                    val itemBinder = panel.binder as WatchlistStockItemViewBinder
                    val viewModel = itemBinder.viewModel
                    val tabType = itemBinder.tabType
                    val stock = panel.stock as StockQuote
                    when (position) {
                        // Toggles the watch state: a stock the view model already contains is
                        // removed by stockMark, otherwise it is added as an order item. The status
                        // recorded here only picks the log line and the toast.
                        10000 -> {
                            val repository = viewModel.watchlistRepository
                            val status: WatchlistStatus
                            if (viewModel.containsItem(stock)) {
                                repository.watchlistService.removeStockCodes(stock.stockMark)
                                status = WatchlistStatus.DELETE_WATCHLIST
                            } else {
                                repository.watchlistService.addStocks(false, WatchlistViewModel2.buildOrderItem(stock))
                                status = WatchlistStatus.ADD_WATCHLIST
                            }
                            if (status == WatchlistStatus.DELETE_WATCHLIST) {
                                Logs.e("click shortcut watch button for unwatch ${stock.stockMark}")
                                ToastPresenter.ToastUtils.showBrandToastRes(R.string.resource_delete_watchlist_success, activity)
                            } else {
                                Logs.e("click short cut watch button for watch ${stock.stockMark}")
                                ToastPresenter.ToastUtils.showBrandToastRes(R.string.resource_add_watchlist_success, activity)
                            }
                        }
                        10001 -> {
                            Logs.e("click shortcut remind button for navigate to stock remind ${stock.stockMark}")
                            RouteHelper.openStockPriceReminder(stock.stockName, stock.exchange, stock.shortName)
                        }
                        10002 -> {
                            Logs.e("click shortcut trade button for navigate to transaction ${stock.stockMark}")
                            val context = view.context
                            RouteHelper.openPlaceOrder(context, stock.stockName, stock.exchange, stock.shortName, stock.tradingStatus)
                        }
                        10003 -> {
                            Logs.e("click shortcut sticky button for stick stock ${stock.stockMark}")
                            val repository = viewModel.watchlistRepository
                            // Tab 0 moves the stock to the top, other tabs move it before the first stock of its market
                            val toTop = tabType == 0
                            // Works on the repository's cached snapshot; with no snapshot nothing
                            // moves, but the completion toast still shows.
                            val snapshot = repository.cachedBean
                            var group: PortfolioData? = null
                            if (snapshot != null) {
                                val current = snapshot.summary
                                val list = current.stocks.toMutableList()
                                val from = list.indexOfFirst { it.stockMark == stock.stockMark }
                                // A stock already at index 0 is left in place. Example with toTop:
                                // list [A, B, C] and stock C give from 2, and removeAt(2) then
                                // add(0) yields [C, A, B].
                                if (from != 0) {
                                    var moved = true
                                    if (!toTop) {
                                        // to is the first entry sharing the stock's stockName;
                                        // when that entry is the stock itself, from equals to and
                                        // nothing is moved.
                                        val to = list.indexOfFirst { it.stockName == stock.stockName }
                                        if (from == to) {
                                            moved = false
                                        } else {
                                            list.add(to, list.removeAt(from))
                                        }
                                    } else {
                                        list.add(0, list.removeAt(from))
                                    }
                                    if (moved) {
                                        // The new group gets version + 1 (7 becomes 8) and is
                                        // ranked. It then replaces the cached summary in a new
                                        // StockPanel that keeps the old tips and index board, and
                                        // only after that is it synced and pushed.
                                        val updated = PortfolioData(current.version + 1L, list)
                                        repository.assignRankings(updated, updated)
                                        repository.cachedBean = StockPanel(snapshot.tips, snapshot.indexBoard, updated)
                                        WatchlistSync.syncWatchlist(updated)
                                        WatchlistViewModel2.pushWatchlist(updated)
                                        group = updated
                                    }
                                }
                            }
                            // Tabs 0, 1 and 2 are refreshed from stocks, hkStocks and shStocks
                            // only when a move happened; the toast after this block is shown
                            // either way.
                            if (group != null) {
                                viewModel.updateTabItems(0, group.stocks, true)
                                viewModel.updateTabItems(1, group.hkStocks, true)
                                viewModel.updateTabItems(2, group.shStocks, true)
                            }
                            ToastPresenter.ToastUtils.showBrandToastRes(R.string.watchlist_top_complete, activity)
                        }
                        10004 -> {
                            Logs.e("click shortcut edit button for navigate to watchlist edit")
                            val context = view.context
                            // Opens the edit screen, passing the current tabType as watchlist_tab.
                            ARouter.getInstance().build("/watchlist/WatchlistEditActivity")
                                .withInt("watchlist_tab", tabType)
                                .navigation(context)
                        }
                    }
                }
                // Dismissal runs for every action-0 tap, whichever id was tapped and whether or
                // not a callback is set.
                binder.popupWindow.dismiss()
            }

            else -> {
                // Any nonzero action treats target as a ViewPager and jumps to page position.
                val viewPager = target as ViewPager
                viewPager.currentItem = position
            }
        }
    }
}

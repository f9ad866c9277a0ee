/*
 * Receives top-searches lists from the data source and passes them to
 * TopSearchesPlugin.updateStockList, except while the card is expanded.
 */
package com.symetor.asia.middleware.topsearches

import android.view.View
import androidx.lifecycle.Observer

class StockListObserver(val plugin: TopSearchesPlugin) : Observer<Any> {

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(it: Any) {
        val list = it as List<TopSearchesItem>
        // An empty list clears stockList at once if paused; otherwise the clear waits for onPause,
        // so the visible card keeps its items.
        if (list.isEmpty()) {
            if (plugin.resumed) {
                plugin.pendingClear = true
            } else {
                plugin.stockList.clear()
            }
            return
        }
        plugin.pendingClear = false
        // 不刷新已展开情况下的顶部搜索
        if (plugin.container.visibility == View.VISIBLE && plugin.topSearchesList.visibility != View.GONE) {
            return
        }
        plugin.updateStockList(list)
    }

}

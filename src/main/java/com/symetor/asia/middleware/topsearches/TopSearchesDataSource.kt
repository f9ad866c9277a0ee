/*
 * Everything TopSearchesPlugin needs from its provider: starting a request, observing lists and
 * the current stock, a watchlist hash for change detection, and watchlist checks and adds.
 */
package com.symetor.asia.middleware.topsearches

import com.symetor.asia.middleware.component.MainTabFragment
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.observer.ObserverDispatcher

interface TopSearchesDataSource {

    fun requestTopSearches(type: Int): ConsumerSingleObserver<*>

    fun observeStockList(fragment: MainTabFragment, observer: StockListObserver)

    fun observeCurrentStock(fragment: MainTabFragment, observer: ObserverDispatcher)

    fun getListHash(): Int

    fun filterCycleList(currentCycleList: ArrayList<TopSearchesItem>): ArrayList<TopSearchesItem>

    fun isInWatchlist(data: TopSearchesItem): Boolean

    /**
     * False means the add failed; the checkbox listener then unchecks the row.
     */
    fun addToWatchlist(data: TopSearchesItem): Boolean

}

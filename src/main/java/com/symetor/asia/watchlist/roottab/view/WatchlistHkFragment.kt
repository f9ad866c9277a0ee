/*
 * Watchlist tab that refreshes its list manually in loadData and silently on market status
 * changes, and additionally observes the view model's total-tab UI state.
 */
package com.symetor.asia.watchlist.roottab.view

import androidx.lifecycle.Observer
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.middleware.model.Status

class WatchlistHkFragment : WatchlistBaseFragment() {

    /**
     * A trading day alone triggers the silent refresh, whether or not the market is open.
     */
    override fun onMarketStatusChanged(marketOpen: Boolean, isTradingDay: Boolean) {
        if (isTradingDay) {
            destroyDisposables.addAll(viewModel.silentRefreshWatchlist(watchlistType))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.totalTabUiState.observe(viewLifecycleOwner, SwitchingObserver(this, 10))
    }

    override fun loadData() {
        destroyDisposables.addAll(viewModel.manualRefreshWatchlist(watchlistType))
    }


}

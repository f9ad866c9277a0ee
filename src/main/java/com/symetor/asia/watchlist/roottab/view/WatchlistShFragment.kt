/*
 * Watchlist tab that refreshes manually in loadData, refreshes silently only while the market is
 * open, and also observes the total-tab UI state.
 */
package com.symetor.asia.watchlist.roottab.view

import androidx.lifecycle.Observer
import app.observer.ObserverDispatcher
import com.symetor.asia.middleware.model.Status

class WatchlistShFragment : WatchlistBaseFragment() {

    override fun loadData() {
        destroyDisposables.addAll(viewModel.manualRefreshWatchlist(watchlistType))
    }


    override fun onMarketStatusChanged(marketOpen: Boolean, isTradingDay: Boolean) {
        // Unlike the Hk tab, a closed market on a trading day triggers no refresh here.
        if (marketOpen) {
            destroyDisposables.addAll(viewModel.silentRefreshWatchlist(watchlistType))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.totalTabUiState.observe(viewLifecycleOwner, ObserverDispatcher(this, 15))
    }



}

package com.symetor.asia.watchlist.roottab.view

import app.observer.ObserverDispatcher

class WatchlistTotalFragment : WatchlistBaseFragment() {

    override fun onVisible() {
        super.onVisible()
        // 距上次刷新超过一分钟则重新加载
        if (System.currentTimeMillis() - viewModel.lastRefreshTime > 60000L) {
            loadData()
        }
    }

    /**
     * Quotes are refreshed silently on a trading day or while a market is open. The work is
     * disposed with destroyDisposables.
     */
    override fun onMarketStatusChanged(marketOpen: Boolean, isTradingDay: Boolean) {
        if (marketOpen || isTradingDay) {
            destroyDisposables.addAll(viewModel.silentRefreshWatchlist(watchlistType))
        }
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // The quote delay tip of the whole watchlist.
        viewModel.totalTabUiState.observe(viewLifecycleOwner, ObserverDispatcher(this, 16))
    }

    override fun loadData() {
        destroyDisposables.addAll(viewModel.manualRefreshWatchlist(watchlistType))
    }
}

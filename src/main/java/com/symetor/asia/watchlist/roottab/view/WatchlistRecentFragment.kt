/*
 * Watchlist tab for recent items that reloads every time it becomes visible and on qualifying
 * market status changes, also observing the view model's hk-tab UI state.
 */
package com.symetor.asia.watchlist.roottab.view

import androidx.lifecycle.Observer
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.model.Status

class WatchlistRecentFragment : WatchlistBaseFragment() {

    /**
     * Reloads each time the tab is shown, so the recent list is fresh.
     */
    override fun onVisible() {
        super.onVisible()
        loadData()
    }

    override fun onMarketStatusChanged(marketOpen: Boolean, isTradingDay: Boolean) {
        // Returns only when the market is closed and it is not a trading day, so either an open
        // market or a trading day triggers the refresh.
        if (!marketOpen && !isTradingDay) return

        // The status-driven refresh passes true, while loadData passes false.
        destroyDisposables.addAll(viewModel.refreshRecentTab(true))

    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.hkTabUiState.observe(viewLifecycleOwner, ViewModelObserver(this, 17))
    }

    override fun loadData() {
        destroyDisposables.addAll(viewModel.refreshRecentTab(false))
    }

}

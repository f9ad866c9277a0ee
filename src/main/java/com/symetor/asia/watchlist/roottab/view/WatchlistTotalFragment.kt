package com.symetor.asia.watchlist.roottab.view

import androidx.lifecycle.Observer

class WatchlistTotalFragment : WatchlistBaseFragment() {

    override fun onUserVisible() {
        super.onUserVisible()
        // 距上次刷新超过一分钟则重新加载
        if (System.currentTimeMillis() - viewModel().lastRefreshTime > 60000L) {
            loadData()
        }
    }

    override fun onVisibilityChanged(
        visible: Boolean,
        isFragmentVisible: Boolean
    ) {
        // Either flag being true is enough to refresh.
        if (visible || isFragmentVisible) {
            viewModel().refreshTotal(refreshButtonHolder).let {
                compositeDisposable.addAll(it)
            }
        }
    }

    override fun onVisible() {
        super.onVisible()
        viewModel().totalData.observe(this, Observer {
            fatigueControl(it)

            refresh(it)
        })
    }

    override fun loadData() {
        viewModel().loadTotal(refreshButtonHolder).let {
            compositeDisposable.addAll(it)
        }
    }
}

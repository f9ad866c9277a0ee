package com.symetor.asia.information.realtime

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.belnorex.ui.core.FailedLoadingEmptyLayout

/**
 * The retry button of the failed view and the pull-to-refresh of the real-time news page. Without
 * a category yet the categories are requested again (they load the first page when they arrive);
 * otherwise the first page of the current category is requested again.
 */
class RetryRefresh(private val fragment: RealTimeFragment) : FailedLoadingEmptyLayout.RetryListener,
    SwipeRefreshLayout.OnRefreshListener {

    override fun onRetry() {
        fragment.isLoadingMore = false
        reload()
    }

    override fun onRefresh() {
        // Only the swipe spinner shows while this reload runs.
        fragment.isLoadingMore = true
        reload()
    }

    private fun reload() {
        if (fragment.currentCategory.code.isEmpty() && fragment.viewModel.currentCategory == null) {
            fragment.loadNews()
        } else {
            fragment.loadMoreNews(null, false)
        }
    }
}

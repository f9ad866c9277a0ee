package com.symetor.asia.information.daily

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout

class DailyRefreshListener(private val fragment: DailyChildTabFragment) : FailedLoadingEmptyLayout.RetryListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * A retry from the error layout is not a pull, so isPullRefresh is cleared. onRefresh sets it.
     * Both reload the first page.
     */
    override fun onRetry() {
        fragment.isPullRefresh = false
        fragment.loadData(false)
    }

    override fun onRefresh() {
        Logs.log("7*24 ${fragment.type} fragment pull refresh")
        fragment.isPullRefresh = true
        fragment.loadData(false)

    }
}

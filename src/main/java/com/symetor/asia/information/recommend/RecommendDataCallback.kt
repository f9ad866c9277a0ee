package com.symetor.asia.information.recommend

import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.information.R

/**
 * The first page of recommended news: a success hides the full-page loading view (the rows
 * themselves arrive through RecommendViewModel.moreLiveData), and the retry button of the failed
 * view requests the page again.
 */
class RecommendDataCallback(private val fragment: RecommendFragment) : ResultConsumer,
    FailedLoadingEmptyLayout.RetryListener {

    override fun accept(t: Any?) {
        Logs.info("get recommended info success")
        fragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
    }

    override fun onRetry() {
        fragment.loadData()
    }
}

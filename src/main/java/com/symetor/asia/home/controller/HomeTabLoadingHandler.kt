/*
 * Handles two home-tab callbacks for the fragment. Tips delivered through accept appear as an
 * alert only while the page is visible. A retry from the failed-loading layout resets the home
 * data and reloads it with the loading indicator.
 */
package com.symetor.asia.home.controller

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.manager.CommonDialogHelper
import app.rx.functions.ResultConsumer
import app.model.TipsHolder

class HomeTabLoadingHandler(private val homeTabFragment: HomeTabFragment) : ResultConsumer, FailedLoadingEmptyLayout.RetryListener {

    override fun accept(it: Any?) {
        // Non-null cast: a null or non-TipsHolder value throws here.
        val tipsHolder = it as TipsHolder
        if (homeTabFragment.isPageVisible) {
            CommonDialogHelper.createAlertDialogWithDefaults(context = homeTabFragment.requireContext(), alertMsg = tipsHolder.tips).show()
        }
    }

    override fun onRetry() {
        Logs.e("home tab failed loading empty layout request")
        // Data is reset before the reload, and the reload passes accountChanged false with loading
        // shown.
        homeTabFragment.resetHomeData()
        homeTabFragment.loadHomeData(accountChanged = false, withLoading = true)
    }
}

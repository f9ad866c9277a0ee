/*
 * All three callbacks act on the same target. onRetry and accept expect it to be a
 * PortfolioFragment, while apply expects an error callback, so one instance can only serve the
 * roles its target fits.
 */
package com.symetor.asia.trade.portfolio

import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.trade.R
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.model.TipsHolder

/**
 * PortfolioFragment 中的重试、提示弹窗与错误回退处理
 *
 */
class PortfolioFragmentActionHandler(
    val target: Any
): FailedLoadingEmptyLayout.RetryListener,
    Mapper<Any?, Any?>,
    Consumer<Any?> {
    override fun onRetry() {
        with (target as PortfolioFragment) {
            (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
            requestPortfolioData(false, true)
        }
    }

    override fun apply(t: Any?): Any {
        (target as ((Throwable) -> Unit)).invoke(t as Throwable)
        return AccountBuyPower("", "", "")
    }

    override fun accept(t: Any?) {
        val fragment = target as PortfolioFragment
        // The tip dialog appears only while the fragment is resumed. A tip that arrives at any
        // other time is dropped, not queued.
        if(fragment.resumed) {
            CommonDialogHelper.createAlertDialogWithDefaults(fragment.requireContext(), (t as TipsHolder).tips, null, null, 28).show()
        }
    }
}

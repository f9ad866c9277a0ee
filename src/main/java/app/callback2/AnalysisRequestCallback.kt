/*
 * Drives the loading state of a StockAnalysisFrame's failed layout: accept shows the loading view
 * when an analysis request starts and logs the security codes, and a retry tap reloads the
 * analysis.
 */
package app.callback2

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import app.rx.functions.ResultConsumer

class AnalysisRequestCallback(@JvmField val presenter: StockAnalysisFrame) : ResultConsumer, FailedLoadingEmptyLayout.RetryListener{

    override fun accept(t: Any?) {
        presenter.failedLayout.showLoading()
        Logs.facade.info("start to request analysis info, show loading view, marketCode = ${presenter.securityInfo.marketCode}, stockCode = ${presenter.securityInfo.securityCode}")
    }

    override fun onRetry() {
        presenter.loadAnalysis()
    }
}

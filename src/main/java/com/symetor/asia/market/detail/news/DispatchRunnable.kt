/*
 * Serves as an RxJava Action that ends a loading indicator when a stream finishes. The integer
 * type decides which class the target is cast to and which of its views stops loading.
 */
package com.symetor.asia.market.detail.news

import app.callback2.StockAnalysisFrame
import app.brief.ui.CompanyConstituentFrame
import brief.MainBusinessView
import com.symetor.asia.market.detail.warrants.WarrantsPresenter
import com.symetor.asia.resource.widget.SkinDialog
import app.finance.StockFinancePage
import io.reactivex.functions.Action

/**
 * Ends the loading state of the target; [type] selects the kind of target.
 */
class DispatchRunnable(
    val target: Any,
    val type: Int
) : Action {
    override fun run() {
        // Each branch casts target without a check, so a type that does not match the target's
        // class throws ClassCastException. Any type outside 0 to 5, negatives included, falls to
        // the StockFinancePage branch.
        when (type) {
            0 -> {
                val activity = target as InfoListDetailActivity
                activity.stateLayout.hideLoading()
            }
            1 -> {
                val presenter = target as WarrantsPresenter
                val warrantsActivity = presenter.activity
                // The presenter's activity may be null, and then nothing happens.
                warrantsActivity?.setLoadingState(false)
            }
            2 -> {
                val dialog = target as SkinDialog
                dialog.dismiss()
            }
            3 -> {
                val frame = target as StockAnalysisFrame
                frame.failedLayout.hideLoading()
            }
            4 -> {
                val frame = target as CompanyConstituentFrame
                frame.emptyLayout.hideLoading()
            }
            5 -> {
                val frame = target as MainBusinessView
                frame.loadingLayout.hideLoading()
            }
            else -> {
                val frame = target as StockFinancePage
                frame.layout.hideLoading()
            }
        }
    }
}

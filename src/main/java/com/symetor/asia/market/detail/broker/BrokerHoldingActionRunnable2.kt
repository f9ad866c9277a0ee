/*
 * An RxJava Action that, when run, ends a loading state on one of several screens, chosen by the
 * integer type given at construction. Each branch casts the stored target to the class that type
 * expects, then hides that screen's loading view. Type 2 instead calls the target as a function,
 * and any type outside 0 to 7 falls to the FinanceDetailActivity branch. Target and type must be
 * paired correctly, since a mismatched pair fails at the cast with a ClassCastException.
 */
package com.symetor.asia.market.detail.broker

import app.brief.ui.CompanyDetailFrame
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeActivity
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity
import com.symetor.asia.market.detail.brief.view.SharesSplitActivity
import com.symetor.asia.market.detail.brief.view.StockDividendActivity
import com.symetor.asia.market.detail.finance.FinanceDetailActivity
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import app.listener.QuoteLoader

class BrokerHoldingActionRunnable2(private val target: Any, private val type: Int) : io.reactivex.functions.Action {
    override fun run() {
        when (type) {
            0 -> {
                val brokerHoldingDetailActivity = target as BrokerHoldingDetailActivity
                brokerHoldingDetailActivity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
            }
            1 -> {
                // The view is cast as nullable, so when the loader has no view the loading state
                // is left as it is.
                val warrantsSearchActivity = (target as QuoteLoader).view as WarrantsSearchActivity?
                warrantsSearchActivity?.setLoadingState(false)
            }
            // Type 2 runs a caller-supplied lambda and discards whatever it returns.
            2 -> {
                (target as () -> Any?).invoke()
            }
            3 -> {
                val analystRatingChangeActivity = target as AnalystRatingChangeActivity
                analystRatingChangeActivity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
            }
            4 -> {
                (target as CompanyDetailFrame).failedLoadingLayout.hideLoading()
            }
            5 -> {
                (target as CompanyExecutiveActivity).stateLayout.hideLoading()
            }
            6 -> {
                (target as SharesSplitActivity).stateLayout.hideLoading()
            }
            7 -> {
                (target as StockDividendActivity).stateLayout.hideLoading()
            }
            else -> (target as FinanceDetailActivity).loadingLayout?.hideLoading()
        }
    }
}

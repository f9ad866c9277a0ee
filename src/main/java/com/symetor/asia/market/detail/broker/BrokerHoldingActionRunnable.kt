/*
 * An RxJava Action that clears a loading indicator on one of several screens, chosen by the
 * integer type. The target must be the class that the type expects, or the cast throws
 * ClassCastException.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import app.brief.ui.HkBriefCompanyFrame
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.view.CompanyBuyBackActivity
import com.symetor.asia.market.detail.brief.view.SharesOwnershipChangeActivity
import com.symetor.asia.market.detail.warrants.WarrantsPresenter
import app.finance.FinanceComparePage
import io.reactivex.functions.Action

/**
 * type 0 is the detail list footer, 1 the ratio page, 2 the warrants presenter, 3 the company
 * brief frame, 4 buy-back, 5 ownership change, and any other value the finance compare page.
 */
class BrokerHoldingActionRunnable(private val target: Any, private val type: Int) : Action {

    override fun run() {
        when (type) {
            0 -> {
                val activity = target as BrokerHoldingDetailActivity
                // The flag and footer are reset only while a load-more is in progress, so running
                // this a second time changes nothing.
                if (activity.isLoadingMore) {
                    activity.isLoadingMore = false
                    val footerView = activity.footerView
                    footerView.visibility = View.GONE
                }
            }
            1 -> {
                val activity = target as BrokerHoldingRatioActivity
                activity.findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
            }
            2 -> {
                val presenter = target as WarrantsPresenter
                // If the presenter has no activity, the safe call skips it and nothing happens.
                presenter.activity?.setLoadingState(false)
            }
            3 -> {
                val hkBriefCompanyFrame = target as HkBriefCompanyFrame
                hkBriefCompanyFrame.failedLoadingLayout.hideLoading()
            }
            4 -> {
                val activity = target as CompanyBuyBackActivity
                activity.stateLayout.hideLoading()
            }
            5 -> {
                val activity = target as SharesOwnershipChangeActivity
                activity.stateLayout.hideLoading()
            }
            else -> {
                val page = target as FinanceComparePage
                page.layout.hideLoading()
            }
        }
    }
}

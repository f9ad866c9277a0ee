/*
 * Pull-to-refresh on the market index screen spins the refresh button and reloads the graph with
 * the forced flag set. reloadGraph instead saves a new period and tab index on the activity, then
 * asks the presenter for quotes.
 */
package com.symetor.asia.market.stock

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MarketIndexRefreshListener(val activity: MarketIndexActivity) : SwipeRefreshLayout.OnRefreshListener {

    fun reloadGraph(kind: Int, kind15d: String) {
        MarketIndexActivity.Companion
        activity.graphPeriod = kind15d
        activity.titleColorIndex = kind
        // The tab the answer re-checks (BriefResultHandler): the rank asked for.
        activity.constituentFrame.selectedType = kind
        // The period is written to the activity first because this call reads graphPeriod back
        // from the activity.
        activity.presenter.loadQuotes(activity.superGraphLayout.currentGraphType, activity.marketCode, activity.stockCode, activity.graphPeriod, false)
    }

    override fun onRefresh() {
        MarketIndexActivity.Companion
        activity.imgBtnRefresh.startRotation()
        activity.loadGraph(true)
    }
}

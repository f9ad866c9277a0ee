/*
 * When a graph asks for more items (onItemChanged), this loads more K-line data, and kind picks
 * one of two paths. On the landscape screen it builds the fetch itself from the graph layout's
 * start date, candle right and graph type, and subscribes a consumer for results and a handler for
 * errors. On the index screen it hands the same three layout values, the stock identifiers and the
 * animation callback to the presenter.
 */
package com.symetor.asia.market.stock

import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.graph.helper.GraphLoadListener
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.middleware.component.BaseTranslucentActivity

// kind 0 loads for a LandscapeTechniqueActivity, any other value for a MarketIndexActivity
class StockGraphCallback(val activity: BaseTranslucentActivity, val kind: Int) : GraphLoadListener {

    override fun onItemChanged(animationCallback: AnimationCallback?) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if kind 0 is paired with any other activity
                // type.
                val landscapeTechniqueActivity = activity as LandscapeTechniqueActivity
                var needCheckHkBasicMarketDataAvailability: Boolean
                needCheckHkBasicMarketDataAvailability = false
                var startDate = landscapeTechniqueActivity.graphLayout.startDate
                var candleRight = landscapeTechniqueActivity.graphLayout.candleRight
                var currentGraphType = landscapeTechniqueActivity.graphLayout.currentGraphType
                // The layout values are read once here, so the fetch and its consumer both use the
                // same graph type and candle right.
                var momentObservableK = landscapeTechniqueActivity.stockPresenter.fetchKLines(currentGraphType, candleRight, startDate, needCheckHkBasicMarketDataAvailability)
                var afterEvent = KLineLoadConsumer(landscapeTechniqueActivity, currentGraphType, candleRight, animationCallback)
                var consumer = BriefResultHandler(landscapeTechniqueActivity, animationCallback, 2)
                // The subscription is added to the activity's destroyDisposables rather than
                // dropped, and the second argument receives any error from the fetch.
                landscapeTechniqueActivity.destroyDisposables.add(momentObservableK.subscribe(afterEvent, consumer,))
            }
            else -> {
                val marketIndexActivity = activity as MarketIndexActivity
                MarketIndexActivity.Companion
                Logs.facade.info("market index activity graph load more")
                // The index screen builds no observable here, because the presenter does the
                // subscribing for this path.
                marketIndexActivity.presenter.loadKLine(marketIndexActivity.marketCode, marketIndexActivity.stockCode, marketIndexActivity.stockType, marketIndexActivity.superGraphLayout.currentGraphType, marketIndexActivity.superGraphLayout.candleRight, marketIndexActivity.superGraphLayout.startDate, animationCallback,)
            }
        }
    }
}

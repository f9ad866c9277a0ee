/*
 * Pages the broker holding detail list: when scrolling stops with the last row visible, it either
 * shows a no-more-data footer or fetches the next page. The choice uses the activity's currentTab
 * and hasLoaded fields, and the next request is keyed by the index of the last loaded item. The
 * request runs on an IO thread, is observed on the main thread, and has hooks for subscribe,
 * error, success and finally before its disposable is added to the activity's destroyDisposables.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import app.dispatch2.CallbackDispatcher as ActivityCallback
import com.symetor.asia.market.R
import com.symetor.asia.middleware.net.ApiProviders
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFlatMap
import app.handlers.ResponseMapper
import app.mapper.RenvoNex as RxCallbacks
import app.mapper.MarketDataCallback as RxHandlers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BrokerHoldingScrollListener(private val activity: BrokerHoldingDetailActivity) : AbsListView.OnScrollListener {

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Idle on the last row: either show the end footer or request the next page
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.lastVisiblePosition == view.count - 1) {
            // With currentTab below 30, say 20, no page is requested and the footer switches from
            // its loading row to its no-more-data row; at 30 or more a request may be made.
            if (activity.currentTab < 30) {
                // hasLoaded is cleared on this path, and the footer, hidden here, is made visible
                // again a few lines below.
                if (activity.hasLoaded) {
                    activity.hasLoaded = false
                    activity.footerView.visibility = View.GONE
                }
                activity.findViewById<LinearLayout>(R.id.loading).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.no_more_data).visibility = View.VISIBLE
                activity.footerView.visibility = View.VISIBLE
            } else if (!activity.hasLoaded && activity.detailAdapter.isEmpty.not() && activity.detailAdapter.items.isNotEmpty()) {
                activity.detailAdapter.items.apply {
                    // The last item's index is the paging key; if it is null the method returns
                    // without requesting.
                    val intValue = get(size - 1).index ?: return
                    // Operators wrap innermost first: the flatMap maps the response, then the
                    // subscribe, error, success and finally hooks are layered around it, and
                    // subscribe sends results to BrokerHoldingResultConsumer and errors to
                    // BrokerHoldingDetailConsumer.
                    activity.destroyDisposables.addAll(
                        SingleDoFinally(
                            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                                io.reactivex.internal.operators.single.SingleDoOnError(
                                    io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                                        SingleFlatMap(
                                            ApiProviders.marketProvider()
                                                .fetchBrokerHolding(activity.securityBasicInfo.marketCode, activity.securityBasicInfo.securityCode, activity.brokerId, intValue)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread()),
                                            ResponseMapper(2)
                                        ),
                                        ActivityCallback(activity, 11)
                                    ),
                                    RxCallbacks(19)
                                ),
                                RxHandlers(22)
                            ),
                            BrokerHoldingActionRunnable(activity, 0)
                        ).subscribe(BrokerHoldingResultConsumer(activity, 1), BrokerHoldingDetailConsumer(activity, 1))
                    )
                }
            }
        }
    }

    /**
     * Scroll position changes are ignored; paging reacts only to scroll state changes.
     */
    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
    }
}

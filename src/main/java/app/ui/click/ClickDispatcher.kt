/*
 * Runs one of many unrelated click actions, chosen by an integer kind that is fixed at
 * construction. Each branch first casts the stored target to the type its action needs. A target
 * that does not match its kind therefore throws ClassCastException only when the view is clicked.
 * Any kind without its own branch, including 1 and negative values, falls to the last branch,
 * which expects a WarrantRangeFilterLayout. Nothing is stored between clicks apart from the two
 * constructor values.
 */
package app.ui.click

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

import app.market.ui.LandscapeGraphView
import app.order.RouteHelper
import realtime.RealtimeItem
import cn.belnorex.graph.helper.IndicatorHelper
import cn.belnorex.graph.helper.PreferenceUtils
import cn.belnorex.logger.Logs

import com.symetor.asia.base.core.AppActivityManager
import com.symetor.asia.market.R
import com.symetor.asia.market.controller.AbsMarketBaseActivity
import com.symetor.asia.market.controller.HotRankActivity
import com.symetor.asia.market.detail.analysis.AnalystRatingChangeActivity
import com.symetor.asia.market.detail.broker.BrokerHoldingDetailActivity
import com.symetor.asia.market.detail.photorecognition.HKIDRActivity
import com.symetor.asia.market.detail.photorecognition.PhotoRecognitionActivity
import com.symetor.asia.market.detail.photorecognition.RecognitionEntranceActivity
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity
import com.symetor.asia.market.stock.TechniqueMarkSettingActivity
import com.symetor.asia.market.stock.viewbinder.StockFoldInformationBinder
import com.symetor.asia.market.stock.viewmodel.StockPriceItem
import com.symetor.asia.market.widget.WarrantRangeFilterLayout
import com.symetor.asia.middleware.R as MiddlewareR
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.middleware.ui.account.AccountSwitchPopup
import com.symetor.asia.trade.base.NoLoginFragment
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.orderamend.OrderAmendActivity
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.OrderDetailActivity
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.orderstatus.viewbinder.OrderFailedViewBinder
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistFailedViewBinder

import app.util.CommonUtils
import kotlin.jvm.functions.Function1

import marketmodel.HotRankItem3
import share.ShareHelper
import tracker.EventTracker

/**
 * The listener keeps a strong reference to target for as long as it is attached to a view, so the
 * target lives at least that long.
 */
class ClickDispatcher(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each cast statement also smart-casts target for the rest of its branch, because target
        // is a private val; the members after it therefore resolve on the cast type.
        when (kind) {
            0 -> {
                target as RealtimeItem
                // If no activity is on top, the page opens with an empty title instead of the
                // article label.
                RouteHelper.openWebPageWithTitle(target.url, AppActivityManager.instance.topActivity?.getString(MiddlewareR.string.resource_text_article) ?: "")
            }

            2 -> {
                target as BrokerHoldingDetailActivity
                target.findViewById<LinearLayout>(R.id.selector_container).visibility = View.VISIBLE
            }

            3 -> {
                target as HKIDRActivity
                EventTracker.track()
                ShareHelper.pickImage(target, 100)
            }

            4 -> {
                target as PhotoRecognitionActivity
                val disposable = target.disposable
                // Tracking happens only while the disposable exists and is still active; the
                // activity finishes in either case.
                if (disposable != null && !disposable.isDisposed) {
                    view.context
                    EventTracker.track()
                }
                target.finish()
            }

            5 -> {
                target as RecognitionEntranceActivity
                target.finish()
            }

            6 -> {
                target as WarrantsSearchActivity
                Logs.i("on click to clear warrants search text")
                // The existing Editable is cleared in place, so the field keeps its text object
                // and any watchers on it.
                target.findViewById<EditText>(R.id.et_search).getText().clear()
            }

            7 -> {
                target as MarketIndexActivity
                Logs.i("market index activity graph click")
                // The current graph type is passed along so the landscape screen opens on the same
                // graph the user was viewing.
                RouteHelper.openLandscapeTechnique(target.marketCode, target.stockName, target.stockCode, target.stockType, target.superGraphLayout.currentGraphType)
            }

            8 -> {
                target as TechniqueIndicatorSettingActivity
                target.finish()
            }

            9 -> {
                target as TechniqueMarkSettingActivity
                target.finish()
            }

            10 -> {
                target as BaseJockeyActivity
                target.onBackPressed()
            }

            11 -> {
                target as AccountSwitchPopup
                target.dismiss()
            }

            12 -> {
                // Generic arguments are erased at runtime, so this cast checks only that target is
                // a Function1; a lambda with a different parameter type fails at invoke, not here.
                target as Function1<View, Unit>
                target.invoke(view)
            }

            13 -> {
                target as NoLoginFragment
                // loginAction is cast to a no-argument function before it is handed over, so it
                // must be exactly that shape.
                LoginNavigator.checkLoginStatus(target.loginAction as () -> Unit)
            }

            14 -> {
                target as OrderConfirmDialog
                // When orderRequester is null, the click does nothing; otherwise the returned
                // disposable is added to the dialog's own collection, which then owns it.
                target.orderRequester?.let { orderRequester ->
                    target.disposables.add(orderRequester.submitOrder(target.orderType))
                }
            }

            15 -> {
                target as OrderAmendActivity
                target.finish()
            }

            16 -> {
                target as HistoryOrderActivity
                target.finish()
            }

            17 -> {
                target as OrderDetailActivity
                target.finish()
            }

            18 -> {
                target as StockFilterPopupWindow
                // As with the warrant search box, only the text is cleared; the field itself
                // stays.
                target.search.text.clear()
            }

            19 -> {
                target as OrderFailedViewBinder
                (target.retryCallback as () -> Unit).invoke()
            }

            20 -> {
                target as WatchlistBaseFragment
                // The view model advances the sort state and returns the new value; for logging, 1
                // maps to descending, 2 to ascending and any other value to unsorted.
                val variationSortType = target.viewModel.cycleSortByVariation(target.watchlistType)
                Logs.i(target.javaClass.canonicalName + " switch value variation sort to " + when (variationSortType) {
                    1 -> "descending"
                    2 -> "ascending"
                    else -> "unsorted"
                })
            }

            21 -> {
                target as WatchlistFailedViewBinder
                Logs.e("click watchlist error retry button for refresh")
                target.viewModel.manualRefreshWatchlist(target.position)
            }

            22 -> {
                target as StockFoldInformationBinder.ViewHolder
                // Flipping isChecked fires the box's OnCheckedChangeListener, if one is set,
                // because the value always changes.
                target.foldCheckBox.isChecked = target.foldCheckBox.isChecked.not()
            }

            23 -> {
                target as StockPriceItem
                target.callback()
            }

            24 -> {
                target as AbsMarketBaseActivity
                target.refresh()
            }

            25 -> {
                target as HotRankActivity
                target.finish()
            }

            26 -> {
                target as HotRankItem3
                Logs.i("on click hot rank with title = ${target.title}, sector = ${target.sector}, marketId = ${target.marketId}")
                CommonUtils.navigateToMarketStockList(target.title, target.sector, target.marketId, target.rankType, target.sectorCode, target.sortOrder)
            }

            27 -> {
                target as AnalystRatingChangeActivity
                target.finish()
            }

            28 -> {
                target as LandscapeGraphView
                // The running fling is stopped first, so the chart does not keep scrolling while
                // its data is swapped below.
                target.techniqueGraph.techniqueGraph.scroller.abortAnimation()
                // cycles the candle adjustment: 0 (Without) -> 2 (After) -> 1 (Before) -> 0
                val candleType = when (target.candleRight) {
                    0 -> 2
                    1 -> 0
                    else -> 1
                }
                // The label, the stored preference and the tracked event all come from the new
                // candleType, so all three stay consistent; for example, candleRight 0 gives 2 and
                // is tracked as After.
                target.rightSwitchText.setText(IndicatorHelper.getRightLabelRes(candleType))
                // The choice is saved under the preference key right.
                PreferenceUtils.putPref(candleType, "right")
                target.context
                EventTracker.trackWithProperties(
                        "type", candleType.toString(),
                        "right", when (candleType) {
                            0 -> "Without"
                            2 -> "After"
                            else -> "Before"
                        }
                )
                // The cache key is built from graphType and the view's candleRight field, not from
                // the local candleType.
                val dataList = target.klineCache.get(LandscapeGraphView.buildCacheKey(target.graphType, target.candleRight))
                Logs.i(" when clicking rightSwitch, currentType = %s, candleRight = %s", target.graphType, target.candleRight)
                // On a cache miss, rightReceiver is given candleRight to load the data, and the
                // click does nothing if no receiver is set; on a hit, the cached list redraws the
                // graph directly.
                if (dataList == null) {
                    target.rightReceiver?.onValueSelected(target.candleRight)
                } else {
                    target.techniqueGraph.updateData(target.graphType, dataList)
                }
            }

            else -> {
                // Every kind not matched above lands here, so the target must be a
                // WarrantRangeFilterLayout.
                target as WarrantRangeFilterLayout
                target.clearInputs()
                // The listener is told only after the inputs are cleared, so it sees the empty
                // range; if no listener is set, nothing further happens.
                target.listener?.onRangeUpdated()
            }
        }
    }
}

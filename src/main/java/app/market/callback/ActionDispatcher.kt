/*
 * Routes many unrelated callbacks through one class. Each instance holds a target object and a
 * kind number, and each interface method switches on kind, casts the target to the type that
 * branch expects and acts on it. One instance can serve as an Rx consumer, mapper or predicate, or
 * as a retry, wheel-selection, refresh or dialog callback, but only the kinds a method names make
 * sense there. Kinds that no branch names fall to that method's else branch, which casts the
 * target to its own type. apply, test and onItemSelected ignore kind entirely.
 */
package app.market.callback

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import cn.belnorex.ui.core.wheel.TimeWheel
import cn.belnorex.ui.core.wheel.base.WheelView
import com.symetor.asia.home.controller.HomeTabFragment
import com.symetor.asia.information.comment.viewmodel.CommentViewModel
import com.symetor.asia.information.comment.viewmodel.ExpertLineupViewModel
import com.symetor.asia.information.comment.viewmodel.NewestNewsViewModel
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.information.rumor.RumorNewsFragment
import com.symetor.asia.market.detail.brief.presenter.ActivityHolder
import com.symetor.asia.market.detail.brief.presenter.BriefLoader
import com.symetor.asia.market.detail.warrants.WarrantsPresenter
import com.symetor.asia.market.detail.warrants.WarrantsSearchActivity
import com.symetor.asia.middleware.biometrics.BiometricPresenter
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeTabSwitchNotify
import com.symetor.asia.middleware.pdf.PdfiumActivity
import com.symetor.asia.middleware.topsearches.TopSearchesPlugin
import com.symetor.asia.network.model.information.CategoryResp
import com.symetor.asia.network.model.market.MarketQuotesReq
import com.symetor.asia.network.model.watchlist.WatchlistUpdate
import com.symetor.asia.network.transformer.RequestFailedException
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.trade.R
import com.symetor.asia.trade.base.TradeHasAccountFragment
import com.symetor.asia.trade.base.TradeTabFragment
import com.symetor.asia.trade.orderstatus.HistoryOrderActivity
import com.symetor.asia.trade.orderstatus.view.StockFilterPopupWindow
import com.symetor.asia.trade.placeorder.PlaceOrderFragment
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderViewModel
import com.symetor.asia.trade.shortcut.placeorder.PlaceOrderShortcutViewModel
import com.symetor.asia.trade.widget.PositionStockView
import com.symetor.asia.watchlist.utils.WatchlistUtil
import dialog.CallRunnable
import app.barcode.DelegatingAdapter
import app.listener.QuoteLoader
import model.NewsCategory
import report.PageResult
import results.TradeResult
import app.rx.functions.ResultPredicate
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.tab.TradeOperation
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Lambda

/**
 * target is whatever the chosen branch casts it to, and kind picks the branch. A target of the
 * wrong type for its kind fails with ClassCastException when the callback fires.
 */
class ActionDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any?>, FailedLoadingEmptyLayout.RetryListener, WheelView.OnItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, Mapper<Any?, Any?>, CallRunnable, ResultPredicate {

    /**
     * Kind 9 has no branch of its own. It is meant for apply, which reads the cursor stored here
     * as target; the loader argument is not kept.
     */
    constructor(loader: BriefLoader, cursor: Long?) : this(cursor, 9)
    /**
     * Wraps a no-argument function as kind 17, which accept runs while ignoring the emitted value.
     */
    constructor(callback: Function0<*>) : this(callback as Any?, 17)

    /**
     * Ignores kind. Recomputes the days for the year shown on the year wheel (startYear plus its
     * index) and for the picked item, passed one-based. It then keeps the day wheel in range.
     */
    override fun onItemSelected(i: Int) {
        val wheel = (target as TimeWheel)
        wheel.updateDays(wheel.yearWheel.currentItem + wheel.startYear, i + 1)
        val dayCount = wheel.dayAdapter.count
        val currentItem = wheel.dayWheel.currentItem
        val lastIndex = dayCount - 1
        // Example: index 30 was selected and the day adapter now counts 30, so lastIndex is 29 and
        // the wheel moves to 29.
        if (currentItem > lastIndex) {
            wheel.dayWheel.currentItem = lastIndex
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        // o is the value the stream emitted. Some branches read it as data or as a Throwable, and
        // others ignore it.
        when (kind) {
            0 -> {
                val model = target as RealtimeViewModel
                val list = o as List<CategoryResp?>?
                Logs.info("query realtime category success")
                // Null entries are dropped, and missing titles or ids become empty strings. A null
                // list gives an empty list, so currentCategory becomes null.
                val categories = list?.mapNotNull {
                    if (it != null) {
                        NewsCategory(it.title.orEmpty(), it.categoryId.orEmpty())
                    } else {
                        null
                    }
                } ?: emptyList()
                // Items and the current category are written before the status changes, so a
                // status observer that reads them finds the new values.
                model.items.value = categories
                model.currentCategory = categories.firstOrNull()
                model.status.value = Status.Success
            }
            2 -> {
                val request = target as MarketQuotesReq
                Logs.info("start to query quote info success, param = " + request.getPrintableParam())
            }
            5 -> {
                val model = target as CommentViewModel
                val e = o as Throwable
                // The failure is wrapped as a TradeResult with success false, a Failed status, an
                // empty list and the error itself.
                model.commentLiveData.value = TradeResult(false, Status.Failed(e), ArrayList(), e)
            }
            6 -> {
                val model = target as ExpertLineupViewModel
                val e = o as Throwable
                model.statusLiveData.value = Status.Failed(e)
                Logs.error("query comment newest news list data failed, error = %s", e.message)
            }
            7 -> {
                val model = target as NewestNewsViewModel
                val pair = o as Pair<Nothing, Nothing>
                Logs.info("query comment newest news list data success")
                model.statusLiveData.value = Status.Success
                model.newsLiveData.value = pair
            }
            10 -> {
                val holder = target as ActivityHolder
                val activity = holder.activity
                // Failure path: returns to the first page and empties both section collections. It
                // then refreshes the adapter and rebinds the indicator, so both reflect the
                // emptied data before the failed state shows.
                activity.viewPager.currentItem = 0
                val reportData = activity.reportData
                reportData.sections?.clear()
                reportData.sectionsByName?.clear()
                activity.adapter.notifyDataSetChanged()
                activity.tabIndicator.bindViewPager(activity.viewPager)
                activity.stateLayout.showFailed()
            }
            11 -> {
                val presenter = target as WarrantsPresenter
                // If the presenter has no activity, nothing happens.
                presenter.activity?.setLoadingState(true)
            }
            12 -> {
                val activity = target as WarrantsSearchActivity
                val sequence = o as CharSequence
                activity.performSearch(sequence.toString())
            }
            13 -> {
                val loader = target as QuoteLoader
                // o is the result list. If the loader's view is null, the results are not shown.
                val list = o as List<Nothing>
                (loader.view as WarrantsSearchActivity?)?.showSearchResults(false, list)
            }
            17 -> {
                val lambda = target as Function0<*>
                lambda.invoke()
            }
            18 -> {
                val adapter = target as DelegatingAdapter
                adapter.delegate = false
            }
            19 -> {
                val plugin = target as TopSearchesPlugin
                val valueTimestamp = o as Long
                // A zero tick is skipped. Example: ticks 1, 2 and 3 move cycleIndex to 1, 2 and 0;
                // tick 10 resets it to 0 and raises pageOffset by 3.
                if (valueTimestamp != 0L) {
                    // Every tenth tick moves on by three; other ticks rotate within the current three.
                    if (valueTimestamp % 10 == 0L) {
                        plugin.cycleIndex = 0
                        plugin.pageOffset += 3
                    } else {
                        plugin.cycleIndex = (plugin.cycleIndex + 1) % 3
                    }
                    plugin.showFoldedStockInfo()
                }
            }
            20 -> {
                val fragment = target as TradeHasAccountFragment
                val notify = o as TradeTabSwitchNotify
                // Switch notices from other activities are ignored, and requireActivity throws if
                // the fragment is not attached. The pager jumps to the tab's code without
                // animation.
                if (notify.source.get() == fragment.requireActivity()) {
                    (fragment.findView(R.id.vp_trade) as ViewPager2).setCurrentItem(notify.tab.code, false)
                }
            }
            21 -> {
                val fragment = target as TradeTabFragment
                val notify = o as TradeTabSwitchNotify
                // Same source check as kind 20, but this branch only records the tab code.
                if (notify.source.get() == fragment.requireActivity()) {
                    fragment.currentTab = notify.tab.code
                }
            }
            24 -> {
                val fragment = target as PlaceOrderFragment
                val notify = o as TradeTabSwitchNotify
                val tab = notify.tab
                // Only place-order tabs from this fragment's activity are handled; the stock
                // fields come from the tab's parameter map.
                if (notify.source.get() == fragment.requireActivity() && tab is TradeOperation.OperationKind.ORDER.PlaceOrderOperation) {
                    val params = tab.params
                    val marketCode = params["marketCode"]
                    val stockCode = params["stockCode"]
                    val stockName = params["stockName"]
                    val stockType = params["stockType"]
                    Logs.info(
                        "on handle page route of place order tab, " +
                                "marketCode = $marketCode, " +
                                "stockCode = $stockCode"
                    )
                    // Both codes must be non-empty. The selection is first cleared with null, then
                    // the new stock is selected. Its name fills all three name fields, and a
                    // missing name or type becomes an empty string.
                    if (!marketCode.isNullOrEmpty() && !stockCode.isNullOrEmpty()) {
                        fragment.viewModel.onSelectStock(null, true)
                        fragment.viewModel.onSelectStock(
                            StockBaseBean(
                                marketCode,
                                stockCode,
                                stockName.orEmpty(),
                                stockName.orEmpty(),
                                stockName.orEmpty(),
                                stockType.orEmpty()
                            ), true
                        )
                    }
                }
            }
            25 -> {
                PlaceOrderViewModel.onSearchFailed(target as PlaceOrderViewModel, o as Throwable)
            }
            27 -> {
                val model = target as PlaceOrderShortcutViewModel
                val e = o as Throwable
                Logs.error("get trade base info failed, error = $e")
                model.pendingQuery = null
            }
            else -> {
                // Any kind without its own branch lands here and must carry a WatchlistUpdate
                // target; o is not read.
                val update = target as WatchlistUpdate
                Logs.info("start update watchlist " + WatchlistUtil.getWatchlistUpdateInfoText(update))
            }
        }
    }

    /**
     * Ignores kind; target is the cursor passed to the second constructor. o must be an
     * android.util.Pair of a flag and an item list.
     */
    override fun apply(o: Any?): Any {
        val cursor = target as Long?
        val pair = o as android.util.Pair<*, *>
        // The result flag is true when the pair's flag is set or the list reaches the page size.
        // Example: with no cursor, 20 items give true; with cursor 42, 9 items and a false flag
        // give false. A null list relies on the flag alone.
        val list = pair.second as List<*>?
        // A full page is 20 items without a cursor and 10 with one.
        return PageResult(
            pair.first as Boolean
                    || list != null && list.size >= if (cursor == null) 20 else 10, list
        )
    }

    /**
     * Each kind reloads what failed; any other kind reloads the positions of a PositionStockView.
     */
    override fun onRetry() {
        when (kind) {
            1 -> {
                val activity = target as PdfiumActivity
                activity.loadPdf(activity.mFileAccess)
            }
            15 -> {
                val jockeyActivity = target as BaseJockeyActivity
                // The page-load error is reported on a new listener instance before the URL
                // reloads.
                jockeyActivity.CustomBizListener().onPageLoadError()
                jockeyActivity.loadUrl()
            }
            23 -> {
                val filterPopupWindow = target as StockFilterPopupWindow
                // Reruns the top-stock search with the current search text and keeps the returned
                // subscription in the popup's disposables.
                filterPopupWindow.disposables.add(
                    filterPopupWindow.dismissListener.searchTopStocks(filterPopupWindow.search.text.toString())
                )
            }
            else ->
                (target as PositionStockView).loadPositions(true)
        }
    }

    /**
     * Kind 14 forwards to the biometric presenter; every other kind dismisses a SkinDialog target.
     */
    override fun call() {
        when (kind) {
            14 -> {
                val presenter = target as BiometricPresenter
                presenter.onCall()
            }
            else -> {
                val dialog = target as SkinDialog
                dialog.dismiss()
            }
        }
    }

    /**
     * Ignores kind and uses the target as a shared counter. A RequestFailedException with code
     * 9141 returns true while the counter's value before incrementing is not 8, and the counter
     * advances only on those failures. Starting from 0, eight such failures pass and the ninth is
     * thrown. Any other error, or a null code, is thrown as is.
     */
    override fun test(o: Any?): Boolean {
        val counter = target as AtomicInteger
        val e = o as Throwable
        val it = e as? RequestFailedException
        val code = it?.code
        // Only failures with code 9141 pass; everything else is rethrown.
        if (it != null && code != null && code == 9141 && counter.getAndIncrement() != 8) {
            return true
        }
        throw e
    }

    /**
     * Each kind flags its loading state before starting the load. Kinds other than 4 and 8 refresh
     * a HistoryOrderActivity.
     */
    override fun onRefresh() {
        when (kind) {
            4 -> {
                val fragment = target as HomeTabFragment
                Logs.info("home tab top refresh request")
                fragment.refreshFromPull = true
                fragment.reloadData()
                fragment.loadHomeData(false, true)
            }
            8 -> {
                val fragment = target as RumorNewsFragment
                fragment.loading = true
                fragment.loadNews(null, false)
            }
            else -> {
                val activity = target as HistoryOrderActivity
                activity.isLoading = true
                activity.requestData()
            }
        }
    }

}

/*
 * Shows the capital-flow view of one security and keeps its money-info data fresh while the page
 * is started. Construction looks up the child layouts, shows the HK stock-hold layout only in one
 * case, and gives emptyLayout its loading, empty and reload views. onStart shows the loading state
 * and calls startPolling, which replaces any running subscription with either a five-second poll
 * (logged in) or a single request (logged out). Each response is unwrapped by MoneyInfoFunction
 * and then handed to MoneyInfoConsumer, and failures go to MoneyInfoErrorHandler.
 * pollingDisposable is the only shared state: onPause and onDestroy dispose it, and nothing polls
 * again until startPolling runs.
 */
package app.market.capital

import android.view.View
import android.widget.ScrollView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.capital.CapitalFlowTrendLayout
import com.symetor.asia.market.detail.capital.HKStockHoldRatioLayout
import com.symetor.asia.market.detail.capital.MultiBigOrderFlowLayout
import com.symetor.asia.market.detail.capital.ShortSellLayout
import com.symetor.asia.market.detail.capital.TodayCapitalFlowLayout
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.resource.helper.StatusUiHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tracker.EventTracker
import ui.frame.BaseFrame
import brief.ViewUnitFunction

class CapitalFlowPage(
    activity: MarketStockActivity,
    title: String,
    info: SecurityBasicInfo,
    hkCall: Boolean
) : BaseFrame(activity, R.layout.market_capital_chart_frame, title) {

    /**
     * MoneyInfoFunction reads these codes again on every polled tick, so a change here affects the
     * next logged-in request.
     */
    @JvmField var marketCode = info.marketCode
    @JvmField var stockCode = info.securityCode
    var securityType = info.securityType
    /**
     * startPolling replaces this and the lifecycle callbacks dispose it. The cast in startPolling
     * assumes subscribe returns a LambdaObserver.
     */
    var pollingDisposable: LambdaObserver<*>? = null
    @JvmField val emptyLayout = findViewById(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout
    val scrollView = findViewById(R.id.scroll_view) as ScrollView
    @JvmField val todayCapitalFlowLayout = findViewById(R.id.today_capital_flow_layout) as TodayCapitalFlowLayout
    @JvmField val capitalFlowTrendLayout = findViewById(R.id.capital_flow_trend_layout) as CapitalFlowTrendLayout
    @JvmField val multiBigOrderFlowLayout = findViewById(R.id.multi_big_order_flow_layout) as MultiBigOrderFlowLayout
    /**
     * This relies on securityType being declared above, since properties initialise in order. The
     * layout is VISIBLE only when isTypeOne passes and hkCall is true, and GONE otherwise.
     */
    @JvmField val hkStockHoldRatioLayout = (findViewById(R.id.hk_stock_through_layout) as HKStockHoldRatioLayout).apply {
        if (MarketUtils.isTypeOne(securityType) && hkCall) {
            visibility = View.VISIBLE
        } else {
            visibility = View.GONE
        }
    }

    @JvmField val shortSellLayout = findViewById(R.id.short_sell_layout) as ShortSellLayout

    init {
        val loading = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, activity)
        val blank = StatusUiHelper.createEmptyView(
            activity,
            "resource_skin_color_base1_ff",
            R.string.resource_text_no_content,
            "resource_skin_no_contents",
            ViewUnitFunction(1)
        )
        emptyLayout.apply {
            setLoadingView(loading)
            setEmptyView(blank)
            // The same handler class is also built with modes 1 and 2 in startPolling, and the
            // mode argument tells those uses apart.
            setOnFailedReloadListener(MoneyInfoErrorHandler(this@CapitalFlowPage, 0))
        }
    }

    override fun onPause() {
        super.onPause()
        // Polling stays stopped until startPolling is called again, as onStart does.
        pollingDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }

    /**
     * The result is true only when the scroll view is at its top, that is, when it cannot scroll
     * further up in direction -1.
     */
    override fun isScrollable(): Boolean = !scrollView.canScrollVertically(-1)

    override fun onStart() {
        super.onStart()
        EventTracker.onPageStart()
        // Loading stays shown until MoneyInfoFunction's mode 1 switches to content on a successful
        // response.
        emptyLayout.showLoading()
        startPolling()
    }

    /**
     * Each response first passes map mode 1, which unwraps it or throws, then the mode-1 consumer.
     * Only after that does doAfterNext hand the raw item to the mode-0 consumer. doOnError sees
     * only upstream errors, while the subscribe handler (mode 2) also gets the ActionException
     * thrown in map. Any error ends the subscription, polling included.
     */
    @Suppress("UNCHECKED_CAST")
    fun startPolling() {
        // This is false when there is no subscription yet. Disposing a live one first keeps
        // repeated calls from running two pollers.
        if (pollingDisposable?.isDisposed == false) {
            pollingDisposable?.dispose()
        }
        // Polls every five seconds in the first case, otherwise requests once.
        (if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
            // An initial delay of 0 makes the first request at once, then one every 5 seconds.
            // With a concurrency of 1, a slow response delays the next request, so responses
            // never overlap and arrive in order.
            Observable.interval(0, 5, TimeUnit.SECONDS)
                .flatMap(MoneyInfoFunction(this, 0) as Function<Long, Observable<Any>>, 1)
        } else {
            // This is one request with no interval, built from the codes as they are at this call.
            ApiProviders.marketProvider.getMoneyInfo(marketCode, stockCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doAfterNext(MoneyInfoConsumer(this, 0))
            .doOnError(MoneyInfoErrorHandler(this, 1))
            .map(MoneyInfoFunction(this, 1))
            .subscribe(MoneyInfoConsumer(this, 1), MoneyInfoErrorHandler(this, 2), Functions.EMPTY_ACTION)
            .also {
                // The subscription is stored so that onPause and onDestroy can stop it.
                pollingDisposable = it as LambdaObserver<*>
            }
    }

    /**
     * The isDisposed check skips the call when onPause already disposed the subscription.
     */
    override fun onDestroy() {
        pollingDisposable?.apply {
            if (!isDisposed) {
                dispose()
            }
        }
    }
}

/*
 * Shows the current trade account's stock positions as a page widget: a non-scrolling list inside
 * a failed, loading and empty state layout. The init block does all the wiring. It takes the
 * activity-scoped PortfolioWidgetViewModel, registers this view as an activity lifecycle observer,
 * and observes the view model's status and list and the account changes. Every load goes through
 * loadPositions, which runs only between ON_RESUME and ON_STOP. onShow and the retry button call
 * it, and onResume calls it when refreshPending is set. Row clicks post sticky tab-switch events
 * to the order tab.
 */
package com.symetor.asia.trade.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.belnorex.ui.core.FailedLoadingEmptyLayout

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import app.barcode.ActionDispatcher
import app.observer.ObserverDispatcher
import io.reactivex.internal.functions.Functions
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.MainTabSwitchNotify
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.R

import app.event.StickyEventBus

import com.symetor.asia.base.skin.model.createSkinView

import io.reactivex.disposables.CompositeDisposable

import me.drakeet.multitype.MultiTypeAdapter

import portfolio.PortfolioOperation

import app.tab.TradeOperation

import portfolio.viewbinder.PortfolioMarketStockBinder

class PositionStockView(
    val tradeActivity: FragmentActivity,
    val tradeAccountViewModel: SwitchAccountViewModel
) : FrameLayout(tradeActivity), WidgetPage, LifecycleObserver {

    /**
     * Set true on ON_RESUME and false on ON_STOP, not ON_PAUSE, so a paused but still visible page
     * can still load. It starts false, so onShow before the first resume loads nothing.
     */
    var resumed = false

    // Set when the trade account changes; positions are reloaded on the next resume.
    var refreshPending = false

    companion object {
        /**
         * Tab index passed with PositionOperation when the bottom "more" row is clicked.
         */
        const val DEFAULT_INDEX = 0
    }

    val failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    val recyclerView: RecyclerView

    val adapter: MultiTypeAdapter

    val items = mutableListOf<Any>()

    val portfolioViewModel: PortfolioWidgetViewModel

    val disposables = CompositeDisposable()

    init {

        // Scoped to the activity, so every view built on the same activity shares this instance
        // with its status and list.
        portfolioViewModel = ViewModelProviders.of(tradeActivity).get(PortfolioWidgetViewModel::class.java)

        View.inflate(tradeActivity, R.layout.trade_fragment_widget_position_stock_layout, this)

        failedLoadingEmptyLayout = findViewById(R.id.failed_loading_empty_layout)

        recyclerView = findViewById(R.id.rv_portfolio_market_detail)

        // addObserver brings this observer up to the activity's current state at once. If the
        // activity is already resumed, onResume runs here; refreshPending is still false, so no
        // load starts before the setup below.
        tradeActivity.lifecycle.addObserver(this)

        failedLoadingEmptyLayout.apply {
            setFailedView(LayoutInflater.from(tradeActivity).inflate(R.layout.resource_layout_failed, null))

            setLoadingView(StatusUiHelper.createLoadingView(tradeActivity))

            setEmptyView(StatusUiHelper.createEmptyView(tradeActivity, textRes = R.string.resource_text_no_record))
        }

        // Retry never forces a refresh, so queryHoldings gets true as its second argument.
        failedLoadingEmptyLayout.setChildClickListener(R.id.rtv_retry, FailedLoadingEmptyLayout.RetryListener {
            loadPositions(false)
        })

        // The !! relies on the three set*View calls above having run first; moving these lines
        // before them would throw.
        val failedViewSkinBinding = failedLoadingEmptyLayout.failedView!!.createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
        )
        val loadingViewSkinBinding = failedLoadingEmptyLayout.loadingView!!.createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
        )
        val emptyViewSkinBinding = failedLoadingEmptyLayout.emptyView!!.createSkinView(
            SkinAttrType.BACKGROUND, "resource_skin_color_card_fe"
        )

        (tradeActivity as? BaseActivity)?.let {
            // Skin backgrounds are registered only when the activity is a BaseActivity; on any
            // other activity SkinManager never sees these three views.
            SkinManager.registerSkinView(it, failedViewSkinBinding)
            SkinManager.registerSkinView(it, loadingViewSkinBinding)
            SkinManager.registerSkinView(it, emptyViewSkinBinding)
        }

        recyclerView.layoutManager = object : LinearLayoutManager(tradeActivity) {
            // Vertical scrolling is turned off, so the list does not scroll on its own.
            override fun canScrollVertically(): Boolean = false
        }

        adapter = MultiTypeAdapter(items, 6).apply {
            // Clicking a position posts a sticky switch to the order tab, with a
            // PlaceOrderOperation built from the callback's argument.
            register(PortfolioOperation::class.java, PortfolioMarketStockBinder(portfolioViewModel) {
                StickyEventBus.getInstance().post(
                    MainTabSwitchNotify(
                        TradeOperation.OperationKind.ORDER,
                        TradeOperation.OperationKind.ORDER.PlaceOrderOperation(it)
                    )
                )
            })

            register(ListBottomMoreItem::class.java, ListBottomMoreViewBinder {
                    StickyEventBus.getInstance().post(
                        MainTabSwitchNotify(
                            TradeOperation.OperationKind.ORDER,
                            TradeOperation.OperationKind.ORDER.PositionOperation(DEFAULT_INDEX)
                        )
                    )
            })

        }

        recyclerView.adapter = adapter

        portfolioViewModel.switchAccountViewModel = tradeAccountViewModel

        // Registered against the activity here and removed explicitly in onDestroy.
        portfolioViewModel.portfolioService.observeMarketData(tradeActivity, portfolioViewModel.observer)

        portfolioViewModel.status.observe(tradeActivity, Observer {
            // Only Loading and Failed force the overlay; any other status goes to showListState,
            // which decides from items alone.
            when (it) {
                is Status.Loading -> {
                    failedLoadingEmptyLayout.visibility = View.VISIBLE
                    failedLoadingEmptyLayout.showLoading()
                }
                is Status.Failed -> {
                    failedLoadingEmptyLayout.visibility = View.VISIBLE
                    failedLoadingEmptyLayout.showFailed()
                }
                else -> showListState()
            }
        })

        // The first five positions, then "See More" (ViewModelObserver 14).
        portfolioViewModel.portfolioList.observe(tradeActivity, ViewModelObserver(this, 14))

        // An account change only marks a reload. Several changes before the next resume still
        // trigger one load.
        // An account change clears the list at once and reloads it a second later.
        tradeAccountViewModel.observerCurrentTradeAccount(tradeActivity, ObserverDispatcher(this, 12))
    }

    /** Empty list: the empty view; otherwise the list. */
    fun showListState() {
        // Reads items as they are when called. A non-empty list sets the overlay to GONE, so it
        // takes no space.
        if (items.isEmpty()) {
            failedLoadingEmptyLayout.visibility = View.VISIBLE
            failedLoadingEmptyLayout.showEmpty()
        } else {
            failedLoadingEmptyLayout.visibility = View.GONE
            failedLoadingEmptyLayout.showContent()
        }

    }

    /**
     * Queries holdings for the current account. When the activity is not resumed, or no account
     * resolves, it does nothing, and the skipped call is not remembered for later.
     */
    fun loadPositions(forceRefresh: Boolean) {

        if (!resumed) return

        val lastSeenTradeAccount = tradeAccountViewModel.resolveCurrentTradeAccount() ?: return

        // The holdings arrive through the market-data observer; here the status goes to Loading
        // on subscribe and to Failed on error.
        portfolioViewModel.portfolioService
            .queryHoldings(lastSeenTradeAccount.accountNum, !forceRefresh)
            .doOnSubscribe(ActionDispatcher(portfolioViewModel, 22))
            .subscribe(Functions.emptyConsumer(), OrderShortCutCallback(portfolioViewModel, 2))
            .also { disposables.add(it) }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Undoes the observeMarketData registration from init. clear() disposes running queries
        // but leaves disposables usable.
        portfolioViewModel.portfolioService.removeMarketDataObserver(portfolioViewModel.observer)
        disposables.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        // resumed is set first so the guard in loadPositions passes. refreshPending is reset even
        // when loadPositions returned early for lack of an account.
        if (refreshPending) {
            loadPositions(false)
            refreshPending = false
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        resumed = false
    }

    override fun onShow() {
        // Showing the page always asks for a load, but the load runs only once the activity is
        // resumed.
        loadPositions(false)
    }

    /**
     * Hiding neither stops nor disposes a running query.
     */
    override fun onHide() {

    }

    override fun getView(): View {
        // The widget is its own page view, so TabPagerAdapter adds this FrameLayout directly.
        return this
    }

}

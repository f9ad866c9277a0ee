/*
 * Drives a collapsible top-searches card with two states: folded shows one stock while a periodic
 * timer runs, and spread shows three stocks per page with a change button. StockListObserver feeds
 * updateStockList, which copies items into stockList. Both views index stockList through
 * pageOffset, and the folded view also adds cycleIndex. The fragment lifecycle gates the UI:
 * onResume redraws and requests fresh data, and onPause stops the timer and applies any deferred
 * clear. Clicks and outside taps go through toggleExpanded.
 */
package com.symetor.asia.middleware.topsearches

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import app.market.callback.ActionDispatcher
import cn.belnorex.logger.Logs
import com.symetor.asia.home.controller.HomeMineClickListener
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.resource.widget.tag.TagLayout
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.flowable.FlowableInterval
import io.reactivex.internal.subscribers.LambdaSubscriber
import io.reactivex.schedulers.Schedulers
import app.observer.ObserverDispatcher
import java.util.concurrent.TimeUnit

class TopSearchesPlugin(
    val tabType: Int,
    context: Context,
    fragment: MainTabFragment,
    val dataSource: TopSearchesDataSource,
    val spacer: Space?
) : LifecycleObserver {

    val container: View
    val spreadHeader: View
    val foldedHeader: View
    val tagLayoutManager: TagLayoutManager
    val foldedStockName: TextView
    val foldedStockDesc: TextView
    val disclosureIcon: ImageView
    val openSettingIcon: ImageView
    val topSearchesList: RecyclerView
    val changeStockButton: TextView
    val adapter: TopSearchesAdapter

    /**
     * Working copy of the loaded items; every view reads from here, and it is replaced by
     * updateStockList or refiltered on expand.
     */
    val stockList = ArrayList<TopSearchesItem>()
    /**
     * Start of the current three-item page; grows by 3 per change press and is reduced modulo the
     * list size before use.
     */
    var pageOffset = 0
    /**
     * Added to pageOffset to pick the folded stock; reset to 0 whenever the list or page changes.
     */
    var cycleIndex = 0
    /**
     * Watchlist hash taken at the last list load or filter, compared on expand to decide whether
     * to refilter.
     */
    var listHash = 0
    val visibleRect = Rect()

    var resumed = false
    /**
     * Set when an empty list arrives while resumed, so the visible card keeps its items until
     * onPause clears them.
     */
    var pendingClear = false
    var autoScrollSubscription: LambdaSubscriber<*>? = null
    var requestDisposable: Disposable? = null

    init {
        fragment.lifecycle.addObserver(this)

        adapter = TopSearchesAdapter(dataSource)
        val inflater = LayoutInflater.from(context)
        container = inflater.inflate(R.layout.middleware_layout_top_searches, null)

        spreadHeader = container.findViewById(R.id.ll_spread_header)
        foldedHeader = container.findViewById(R.id.cl_folded_header)

        val tagLayout = container.findViewById<TagLayout>(R.id.tl_tag)
        val config = TagLayoutManager.Config(context, tagLayout)
        tagLayoutManager = TagLayoutManager(config)

        foldedStockName = container.findViewById(R.id.tv_folded_stock_name)
        foldedStockDesc = container.findViewById(R.id.tv_folded_stock_desc)
        disclosureIcon = container.findViewById(R.id.iv_disclosure)
        container.findViewById<View>(R.id.rl_header_container).setOnClickListener(PluginClickListener(this, 0))

        openSettingIcon = container.findViewById(R.id.iv_open_setting)
        openSettingIcon.setOnClickListener(HomeMineClickListener(2))
        openSettingIcon.visibility =
            if (AccountManager.getInstance().accountProvider.isLoggedIn()) View.VISIBLE else View.GONE

        container.findViewById<ImageView>(R.id.iv_question).setOnClickListener(WelmeVanTipListener(context))

        topSearchesList = container.findViewById(R.id.rv_top_searches)
        // PluginLayoutManager sizes the list to the total height of its first three rows once at
        // least three items exist.
        topSearchesList.layoutManager = PluginLayoutManager(context, this)
        topSearchesList.adapter = adapter

        changeStockButton = container.findViewById(R.id.tv_spread_change_stock)
        changeStockButton.setOnClickListener(PluginClickListener(this, 1))
        container.setOnClickListener(HomeMineClickListener(3))

        dataSource.observeStockList(fragment, StockListObserver(this))
        dataSource.observeCurrentStock(fragment, ObserverDispatcher(this, 0x3))
    }

    /**
     * Collapses the expanded card when a press starts outside it, comparing raw coordinates with
     * the container's global visible rect. Non-down events are ignored, and so is any press while
     * the card is folded.
     */
    fun onOutsideTouch(event: MotionEvent) {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            if (container.visibility == View.VISIBLE && topSearchesList.visibility != View.GONE) {
                container.getGlobalVisibleRect(visibleRect)
                if (!visibleRect.contains(event.rawX.toInt(), event.rawY.toInt())) {
                    toggleExpanded()
                }
            }
        }
    }

    /**
     * With three or fewer items one page shows them all, so paging, the change button and the
     * timer stay off.
     */
    fun canScroll(): Boolean = stockList.size > 3

    /**
     * Collapsing hides the container and spacer and resets the header, list and icon to the folded
     * state. Expanding only shows the container and spacer, leaving the inner views as they were.
     */
    fun setExpanded(expanded: Boolean) {
        val visibility = if (expanded) View.VISIBLE else View.GONE
        if (!expanded) {
            spreadHeader.visibility = View.GONE
            foldedHeader.visibility = View.VISIBLE
            topSearchesList.visibility = View.GONE
            disclosureIcon.setImageResource(R.drawable.resource_ic_chervon_up_blue)
        }
        container.visibility = visibility
        spacer?.visibility = visibility
    }

    fun showFoldedStockInfo() {
        val s = stockList
        val size = s.size
        if (size != 0) {
            // Keeps pageOffset in range: with size 5, pageOffset 3 and cycleIndex 4, the index is
            // (3+4)%5 = 2.
            pageOffset %= size
            val stock = s[(pageOffset + cycleIndex) % size]
            val icons = listOf(MarketHelper.getMarketTagDrawable(stock.exchange), -1).toIntArray()
            tagLayoutManager.setTagResources(*icons)
            val name = MarketHelper.getBilingualName(stock.name, stock.enName)
            foldedStockName.text = name
            foldedStockDesc.text = stock.desc
            return
        }
        Logs.printError("showFoldedStockInfo: size is 0, please check!")
    }

    fun updateStockList(list: List<TopSearchesItem>) {
        val s = stockList
        // Identity check: onResume passes stockList itself, and clearing it first would empty the
        // source before addAll. A new list also resets the page and snapshots the watchlist hash.
        if (s !== list) {
            s.clear()
            s.addAll(list)
            pageOffset = 0
            listHash = dataSource.getListHash()
        }
        cycleIndex = 0
        // While paused only the data is stored; onResume replays it through this same call.
        if (resumed) {
            openSettingIcon.visibility = when {
                AccountManager.getInstance().accountProvider.isLoggedIn() -> View.VISIBLE
                else -> View.GONE
            }
            if (s.size < 3) {
                return setExpanded(false)
            }
            setExpanded(true)
            if (topSearchesList.visibility == View.GONE) {
                startAutoScroll()
            } else {
                changeStockButton.isEnabled = canScroll()
                showSpreadStockList()
            }
        }
    }

    /**
     * Fills the adapter with one page: three items wrapping around the list when it can scroll,
     * otherwise all items. For size 5, pageOffset 3 gives items 3, 4, 0; one change press makes 6
     * % 5 = 1, giving 1, 2, 3.
     */
    fun showSpreadStockList() {
        val s = stockList
        val size = s.size
        if (size == 0) {
            return Logs.printError("showSpreadStockList: size is 0, please check!")
        }
        pageOffset %= size
        val list = ArrayList<TopSearchesItem>()
        if (canScroll()) {
            for (i in 0..2) {
                list.add(s[(pageOffset + i) % size])
            }
        } else {
            pageOffset = 0
            list.addAll(s)
        }
        val adapter = this.adapter
        adapter.items = list
        adapter.notifyDataSetChanged()
    }

    /**
     * Redraws the folded stock, then replaces any running timer when the list can scroll. The new
     * timer ticks at once and then every 6 seconds on the computation scheduler, with ticks
     * handled on the main thread.
     */
    fun startAutoScroll() {
        showFoldedStockInfo()
        if (!canScroll()) {
            return
        }
        autoScrollSubscription?.dispose()
        autoScrollSubscription = FlowableInterval(0, 6, TimeUnit.SECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ActionDispatcher(this, 0x13), MarketRequestHandler(0x1D)) as LambdaSubscriber<*>
    }

    fun toggleExpanded() {
        val listView = topSearchesList
        // True means the card is about to expand, because the list is hidden now.
        val expanded = listView.visibility == View.GONE
        val spread = spreadHeader
        val folded = foldedHeader
        val icon = disclosureIcon
        if (expanded) {
            autoScrollSubscription?.dispose()
            autoScrollSubscription = null
            spread.visibility = View.VISIBLE
            folded.visibility = View.GONE
            listView.visibility = View.VISIBLE
            icon.setImageResource(R.drawable.resource_ic_chervon_down_blue)
            val source = dataSource
            val newHash = source.getListHash()
            // stockList is refiltered only when the watchlist changed since the last load or
            // filter, so stocks added in the meantime drop out of the candidates.
            if (listHash != newHash) {
                val s = stockList
                val list = source.filterCycleList(s)
                s.clear()
                s.addAll(list)
                listHash = newHash
            }
            showSpreadStockList()
        } else {
            spread.visibility = View.GONE
            folded.visibility = View.VISIBLE
            listView.visibility = View.GONE
            icon.setImageResource(R.drawable.resource_ic_chervon_up_blue)
            startAutoScroll()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        requestDisposable?.dispose()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        autoScrollSubscription?.dispose()
        autoScrollSubscription = null
        if (pendingClear) {
            stockList.clear()
            pendingClear = false
        }
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        resumed = true
        // Redraws from cached items only when AccountManager reports this tab's status ready and
        // items exist; otherwise the card collapses.
        val canShow = AccountManager.getInstance().isStatusReady(tabType)
        val s = stockList
        if (canShow && s.isNotEmpty()) {
            updateStockList(s)
        } else {
            setExpanded(false)
        }
        // Cancels any earlier request before starting a new one; the handle is kept for onDestroy.
        requestDisposable?.dispose()
        requestDisposable = dataSource.requestTopSearches(tabType)
    }
}

/*
 * Shows a market's ranking list as a RecyclerView of header, navigation, hot-title, features,
 * price-limit, delay-tip and disclaimer rows, each row type drawn by its registered binder.
 * onViewCreated resolves the market id, builds the adapter and MarketHeaderView, wires retry,
 * pull-to-refresh and page selection to QuoteLoader.loadMarketQuotes, and starts the first load
 * and data subscription. Each time the fragment becomes visible, it reloads, resubscribes and
 * registers with MarketInfoManager for status changes; it unregisters when hidden. Every returned
 * subscription goes into pauseDisposables, and child views are found through a cache that
 * onDestroyView empties.
 */
package com.symetor.asia.market.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.market.R
import com.symetor.asia.market.viewbinder.MarketTabBottomTipViewBinder
import com.symetor.asia.market.viewbinder.MarketTabFeaturesViewBinder
import com.symetor.asia.market.viewbinder.MarketTabHeaderViewBinder
import com.symetor.asia.market.viewbinder.MarketTabHotTitleViewBinder
import com.symetor.asia.market.viewbinder.MarketTabNavEntranceViewBinder
import com.symetor.asia.market.viewbinder.MarketTabPriceLimitViewBinder
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.manager.MarketStatusObserver
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.middleware.viewbinder.BelnoRexDisclaimerViewBinder
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import app.market.ui.MarketHeaderView
import me.drakeet.multitype.MultiTypeAdapter
import marketmodel.DelayTipItem
import marketmodel.MarketNavEntranceItem
import marketmodel.MarketPriceLimitItem
import marketmodel.MarketTabFeaturesItem
import marketmodel.MarketTabHeaderItem
import marketmodel.MarketTabHotTitleItem
import app.listener.QuoteLoader

/**
 * Description:市场排行榜
 */
class MarketRankFrame : BaseFragment(), MarketStatusObserver {
    /**
     * Maps a view id to the child view found for it, so repeated lookups skip findViewById; it is
     * only valid for the current view hierarchy.
     */
    private val viewCache = mutableMapOf<Int, View>()
    lateinit var adapter: MultiTypeAdapter
    private lateinit var marketHeaderView: MarketHeaderView
    /**
     * The adapter is built over this same list object, so code that changes these rows must also
     * notify the adapter.
     */
    val items = mutableListOf<Any>()
    /**
     * Assigned at the end of onViewCreated; onVisible and the click, refresh and page listeners
     * all use it, so they must not run before the view is created.
     */
    lateinit var marketPresenter: QuoteLoader
    private val visibleFlags = arrayOf(true, true, true)
    /**
     * Set in onViewCreated from saved state, then from arguments, falling back to an empty string.
     */
    var marketId = ""
    /**
     * Null until a header page is chosen; afterwards it holds that page's index as text and is
     * passed to every later quote load.
     */
    var filter: String? = null

    object Factory {
        /**
         * The code goes into arguments under "marketCode", the same key onSaveInstanceState
         * writes, so a recreated fragment reads it back the same way.
         */
        fun newInstance(marketCode: String) = MarketRankFrame().apply {
            arguments = bundleOf(
                "marketCode" to marketCode
            )
        }
    }

    override fun onInvisible() {
        Logs.info("${this::class.java.canonicalName} fragment invisible, the market id =$marketId")
        // Paired with addObserver in onVisible, so status callbacks arrive only while the fragment
        // is visible.
        MarketInfoManager.removeObserver(this)
    }

    override fun onVisible() {
        super.onVisible()
        Logs.info("${this::class.java.canonicalName} fragment visible, the market id =$marketId")
        // Each time the fragment is shown, quotes are reloaded and the data subscription is opened
        // again.
        pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, false))
        pauseDisposables.addAll(marketPresenter.subscribeMarketData(marketId))
        MarketInfoManager.addObserver(this)
    }

    override fun onMarketStatusChanged(firstMarketActive: Boolean, secondMarketActive: Boolean) {
        // hgt only updates the selected graph and checks the header's exchange instead of the market id
        val currentMarketId = if ("hgt" == marketId) {
            val graph = marketHeaderView.graphs[marketHeaderView.currentIndex]
            if (MarketInfoManager.isMarketOpen(marketHeaderView.currentMarket)) {
                graph.showCirclePoint()
            } else {
                graph.helper?.let { graph.removeView(it) }
            }
            marketHeaderView.exchangeId
        } else {
            val marketOpen = MarketInfoManager.isMarketOpen(marketId)
            marketHeaderView.graphs.forEach { graph ->
                if (marketOpen) {
                    graph.showCirclePoint()
                } else {
                    graph.helper?.let { graph.removeView(it) }
                }
            }
            marketId
        }

        // The reload uses marketId even when the check used the header's exchange id, so for "hgt"
        // the request still targets "hgt".
        if (MarketUtils.pickByMarket(currentMarketId, firstMarketActive, secondMarketActive)) {
            pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, false))
        }
    }

    override fun getUserVisibleHint(): Boolean {
        // With no parent fragment, the hint is false, so visibility follows the parent rather than
        // this fragment's own flag.
        return parentFragment?.userVisibleHint ?: false
    }

    /**
     * On a miss, it searches the fragment's view. The early return leaves the function and caches
     * nothing when the id is absent. When view is null, nothing is cached and the cast yields
     * null.
     */
    private fun <T : View> getCachedView(id: Int): T? {
        return if (viewCache[id] == null) {
            view?.apply {
                if (findViewById<T>(id) == null) return null
                viewCache[id] = findViewById<T>(id)
            }
            viewCache[id] as? T
        } else {
            viewCache[id] as T
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.market_refresh_recycle_view_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached children belong to the destroyed hierarchy; clearing them stops a recreated view
        // from being served stale widgets.
        viewCache.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Example: a fragment made with newInstance("hk") saves "hk" here, and after recreation
        // onViewCreated reads "hk" from this bundle before looking at arguments.
        outState.putString("marketCode", marketId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        marketId = savedInstanceState?.getString("marketCode")
            ?: arguments?.getString("marketCode") ?: ""


        // The layout must contain this id, or the !! throws; the second and third lookups below
        // are served from the cache.
        getCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.apply {
            setFailedView(StatusUiHelper.getFailedLayout(R.color.resource_color_00_00, requireContext()))
        }
        getCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.apply {
            setEmptyView(StatusUiHelper.getNormalEmptyLayout(requireContext(), R.color.resource_color_00_00))
        }
        getCachedView<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)!!.apply {
            setChildClickListener(R.id.btn_retry) {
                pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, false))
            }
        }

        // The adapter keeps a reference to items rather than a copy of its current rows.
        adapter = MultiTypeAdapter(items)

        marketHeaderView = MarketHeaderView(requireContext(), marketId)
        // The chosen page is the index the page's loads ask for (the request's "index", a position).
        marketHeaderView.setOnPageSelectedListener { index ->
            visibleFlags[index] = true
            // Example: choosing page 2 sets filter to "2"; retry, refresh, becoming visible and
            // status changes then all load with "2".
            filter = "$index"
            pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, false))
        }
        adapter.register(
            MarketTabHeaderItem::class.java, MarketTabHeaderViewBinder(marketHeaderView)
        )
        adapter.register(MarketNavEntranceItem::class.java, MarketTabNavEntranceViewBinder())
        adapter.register(MarketTabHotTitleItem::class.java, MarketTabHotTitleViewBinder())
        adapter.register(MarketTabFeaturesItem::class.java, MarketTabFeaturesViewBinder())
        adapter.register(MarketPriceLimitItem::class.java, MarketTabPriceLimitViewBinder())
        adapter.register(DelayTipItem::class.java, MarketTabBottomTipViewBinder())
        adapter.register(DisclaimerStyle::class.java, BelnoRexDisclaimerViewBinder())
        // Swipe refresh and page selection reuse the current filter, so they reload whichever page
        // is selected.
        getCachedView<RecyclerView>(R.id.rc_layout)!!.apply {
            layoutManager = LinearLayoutManager(requireContext())
            val itemAnimator = itemAnimator
            if (itemAnimator != null) {
                // Turning off change animations stops a row from cross-fading each time it is
                // rebound with new quote values; other animators get a zero change duration
                // instead.
                if (itemAnimator is SimpleItemAnimator) {
                    itemAnimator.supportsChangeAnimations = false
                } else {
                    itemAnimator.changeDuration = 0
                }
            }
            adapter = this@MarketRankFrame.adapter
        }
        getCachedView<SkinSwipeRefreshLayout>(R.id.srl_layout)!!.apply {
            setOnRefreshListener {
                pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, false))
            }
        }
        marketPresenter = QuoteLoader().apply {
            // The loader keeps this fragment as its view and starts with an empty subscription
            // list.
            this.view = this@MarketRankFrame
            subscription = mutableListOf<Any>()
        }
        // This is the only load that passes true as the last argument; every other load passes
        // false.
        pauseDisposables.addAll(marketPresenter.loadMarketQuotes(marketId, filter, true))
        pauseDisposables.addAll(marketPresenter.subscribeMarketData(marketId))
    }

}

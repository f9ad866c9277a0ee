/*
 * Screen for editing the watchlist on three tabs: all stocks, Hong Kong stocks and mainland
 * stocks. On creation it loads the stored watchlist from the secure store into `items` and builds
 * the three pages. On each resume, if the user is logged in, it fetches price-reminder flags into
 * `remindKeys` and rebuilds the pages. The finish button rebuilds the pages other than the visible
 * one, closes the screen and saves `items` through `persistWatchlist`. `currentTab` is kept in
 * step with the pager so that partial refreshes can skip the visible page.
 */
package com.symetor.asia.watchlist.edit

import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import io.reactivex.android.schedulers.AndroidSchedulers
import app.handlers.ResponseMapper
import app.model.WatchlistStore
import app.rx.schedulers.SchedulerProvider
import com.google.android.material.tabs.TabLayoutMediator
import com.symetor.asia.base.skin.model.createSkinView
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.customtoolbar.CustomToolbar
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.network.model.watchlist.WatchlistQuery
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq
import com.symetor.asia.resource.widget.SimpleTitleMenuItem
import com.symetor.asia.resource.widget.TextMenuItem
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder
import com.symetor.asia.watchlist.helper.WatchlistHelper
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import app.widget.JsonHelper
import me.drakeet.multitype.MultiTypeAdapter
import watchlist2.WatchlistResponse
import watchlist2.WatchlistStock

@Route(path = "/watchlist/WatchlistEditActivity")
class WatchlistEditActivity : BaseTranslucentActivity() {
    val watchlistService: WatchlistStore = RouteManager.getProvider("/watchlist/provider/WatchlistService") as WatchlistStore

    /**
     * Working copy of the watchlist in display order; `persistWatchlist` compares and saves it in
     * this same order.
     */
    val items = ArrayList<WatchlistStock>()
    /**
     * Index of the visible page, from 0 to 2, updated by the pager callback.
     */
    var currentTab = DEFAULT_TAB
    private val selectedCodes = mutableSetOf<String>()

    /**
     * Marks (market code + stock code) of the stocks with a price reminder set.
     */
    val remindKeys = mutableSetOf<String>()

    lateinit var watchlistAdapter: MultiTypeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tab numbers of 3 or more fall back to DEFAULT_TAB, so an extra of 5 opens tab 0.
        currentTab = intent.getIntExtra(SPEC_TAB, DEFAULT_TAB).takeIf { it < 3 } ?: DEFAULT_TAB
        setContentView(R.layout.watchlist_edit_activity)
        initToolbar()
        initView()

        items.clear()
        // A missing or unparseable stored list gives an empty list, and null entries are dropped.
        items.addAll(readPersistedWatchlist()?.watchlist?.filterNotNull()?.toMutableList().orEmpty())
        // The adapter must hold its three pages before the pager can be moved to `currentTab`.
        refreshItems(true)
        // Passing false jumps to the page without a scroll animation.
        findViewById<ViewPager2>(R.id.vp_watchlist_edit).setCurrentItem(currentTab, false)
    }

    override fun onResume() {
        super.onResume()
        if (AccountManager.getInstance().accountProvider.isLoggedIn()) {
            Logs.info("start get watchlist remind flag")

            val postReq = WatchlistQueryReq(WatchlistQuery(emptyList(), emptyList(), 0, 1))
            // Registering the subscription keeps it with the activity's other disposables.
            destroyDisposables.addAll(
                ApiProviders.marketProvider.queryWatchlist(0, 1, postReq)
                    .subscribeOn(SchedulerProvider.Dispatcher)
                    .flatMap(ResponseMapper(2))
                    .doOnSuccess { Logs.info("start get watchlist remind flag response = $it", postReq) }
                    .doOnError { Logs.error("start get watchlist remind flag error", it) }
                    .map { resp ->
                        (resp as WatchlistQueryResp).portfolio?.watchlist?.filterNotNull()
                            ?.filter { it.isSetMsg == "1" }
                            ?.map { it.marketCode.orEmpty() + it.stockCode.orEmpty() }.orEmpty()
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ keys ->
                        remindKeys.clear()
                        // The set is replaced, not merged, so a stock whose flag was cleared on
                        // the server loses its mark.
                        remindKeys.addAll(keys)
                        refreshItems(true)
                    }, {
                        // Already logged in doOnError; the existing reminder flags are kept.
                    })
            )
        }
    }

    private fun initToolbar() {
        findViewById<CustomToolbar>(R.id.ct_watchlist_page).apply {
            // 添加标题左侧文字
            addItem(SimpleTitleMenuItem(context).apply {
                this.text = getString(com.symetor.asia.watchlist.R.string.watchlist_edit)
            }).apply {
                SkinManager.registerSkinView(
                    this@WatchlistEditActivity,
                    createSkinView(
                        SkinAttrType.COLOR,
                        "resource_skin_color_text30_333544"
                    )
                )
            }

            addItem(TextMenuItem(context).apply {
                text = getString(R.string.resource_finish)
            }).apply {
                // The order is: refresh the hidden pages, finish, then save. `items` stays
                // readable as a field after `finish()`.
                setOnClickListener {
                    refreshItems(false)
                    finish()
                    persistWatchlist(this@WatchlistEditActivity)
                }

                SkinManager.registerSkinView(
                    this@WatchlistEditActivity,
                    createSkinView(
                        SkinAttrType.COLOR,
                        "resource_skin_color_text30_333544"
                    )
                )
            }
        }
    }

    private fun initView() {
        watchlistAdapter = MultiTypeAdapter()
        watchlistAdapter.register(WatchlistEditGroup::class.java, WatchlistEditBinder())
        val indicators = listOf(
            getString(R.string.watchlist_total),
            getString(R.string.watchlist_hk),
            getString(R.string.watchlist_sh)
        )
        findViewById<ViewPager2>(R.id.vp_watchlist_edit).apply {
            // With the limit equal to the page count, all three pages stay built.
            offscreenPageLimit = indicators.size
            adapter = watchlistAdapter
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Keeps `currentTab` in step with swipes and tab taps, so that
                    // `refreshItems(false)` leaves the page the user is on alone.
                    currentTab = position
                }
            })
        }
        // Tab titles come from `indicators` by position. The tab count follows the adapter's three
        // groups.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tl_indicator),
            findViewById(R.id.vp_watchlist_edit),
            { tab, position -> tab.text = indicators[position] }
        ).attach()
    }

    /**
     * Turns `items` into row data. A row is selected when its stockMark is in `selectedCodes` and
     * flagged when its stockMark is in `remindKeys`. The rows are split into three page groups,
     * each with its own empty-list text. With `withScroll` true every page is rebound. Otherwise
     * only the pages other than `currentTab` are notified. For example, with `currentTab` 1, pages
     * 0 and 2 are rebound.
     */
    fun refreshItems(withScroll: Boolean) {
        // Shared by all three groups: the screen whose list they edit.
        val listener = this
        val list = items.map { item ->
            WatchlistEditStockData(
                selectedCodes.contains(item.stockMark.orEmpty()),
                item.stockMark.orEmpty(),
                item.marketCode.orEmpty(),
                item.stockCode.orEmpty(),
                stockName = MarketHelper.getLocalizedName(
                    item.simplifiedName.orEmpty(),
                    item.traditionalName.orEmpty(),
                    item.englishName.orEmpty()
                ),
                stockType = item.stockType.orEmpty(),
                remind = remindKeys.contains(item.stockMark.orEmpty()),
            )
        }
        val groups = mutableListOf<WatchlistEditGroup>()
        // Page 0 holds every stock. The two groups after it hold the same rows filtered by market.
        groups.add(WatchlistEditGroup(getString(R.string.watchlist_no_data), list, listener))
        groups.add(WatchlistEditGroup(getString(R.string.watchlist_no_hk_data), list.filter { MarketUtils.isHongKongMarket(it.market) }, listener))
        groups.add(WatchlistEditGroup(getString(R.string.watchlist_no_sh_data), list.filter { MarketUtils.isMainlandMarket(it.market) }, listener))
        // The group order here must match the `indicators` order in `initView`.
        watchlistAdapter.items = groups
        when(withScroll) {
            true -> watchlistAdapter.notifyDataSetChanged()
            else -> {
                (0 until 3).forEach {
                    if (it != currentTab) {
                        watchlistAdapter.notifyItemChanged(it)
                    }
                }
            }
        }
    }

    companion object {
        const val DEFAULT_TAB = 0
        const val SPEC_TAB = "watchlist_tab"

        /**
         * Reads the JSON stored under "CCBA_WATCHLIST". Only JsonParseException is caught, and it
         * gives null. Any other exception propagates to the caller.
         */
        private fun readPersistedWatchlist(): WatchlistResponse? {
            val text = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
            return try {
                JsonHelper.gson.fromJson<WatchlistResponse>(text, WatchlistResponse::class.java as Type)
            } catch (e: JsonParseException) {
                Logs.error("get watchlist persist JsonParseException ,text is $text")
                null
            }
        }

        // Stores the edited list under a new version when it differs from the persisted one
        @JvmStatic
        fun persistWatchlist(context: WatchlistEditActivity) {
            // When nothing is stored or the stored text can't be parsed, the method returns
            // without saving.
            val nowWatchlist = readPersistedWatchlist()
                ?.watchlist?.filterNotNull() ?: return
            val localWatchlist = context.items
            // The lists count as equal only when they have the same length and the same stockMark
            // at every index. For example, stored [A, B] and edited [B, A] differ, so the
            // reordering is saved.
            if (localWatchlist.size == nowWatchlist.size && localWatchlist.indices.none { localWatchlist[it].stockMark != nowWatchlist[it].stockMark }) {
                return
            }
            // The store is read a second time for the version. A missing version counts as 0, so a
            // stored version of 4 is saved as 5.
            val versionNum = readPersistedWatchlist()?.version ?: 0L
            val newVersionNum = versionNum + 1
            // The same bumped version is passed to `syncWatchlist` and to the response handed to
            // `loadWatchlist`.
            WatchlistHelper.syncWatchlist(
                newVersionNum,
                localWatchlist
            )
            val response = WatchlistResponse(
                newVersionNum,
                localWatchlist
            )
            WatchlistHelper.loadWatchlist(response)
        }
    }
}

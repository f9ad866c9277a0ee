/*
 * Serves TopSearchesPlugin as its data source on top of the watchlist store. It starts the network
 * request, exposes two LiveData streams that the plugin observes, and filters or adds stocks
 * against the watchlist. Watchlist entries are matched by exchange concatenated with code, and a
 * successful add is posted to currentStockLiveData.
 */
package com.symetor.asia.middleware.topsearches

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symetor.asia.market.detail.warrants.MarketRequestHandler
import com.symetor.asia.middleware.component.MainTabFragment
import com.symetor.asia.middleware.helper.ResultHandler
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.middleware.router.internal.RouteManager
import app.handlers.ResponseMapper
import app.mapper.ResultHandler as TopSearchesResultConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import app.widget.AppLanguage
import app.model.StockItem
import app.model.WatchlistStore
import app.observer.ObserverDispatcher

class TopSearchesViewModel : ViewModel(), TopSearchesDataSource {

    /**
     * Looked up by route at construction; the cast throws if the provider is absent or is not a
     * WatchlistStore.
     */
    val watchlistService = RouteManager.getProvider("/watchlist/provider/WatchlistService") as WatchlistStore
    val topSearchesLiveData = MutableLiveData<List<TopSearchesItem>>()
    val currentStockLiveData = MutableLiveData<TopSearchesItem>()

    /**
     * Subscribes on the io scheduler and handles results on the main thread. Results pass through
     * the mapping and side-effect handlers to TopSearchesResultConsumer, and the returned observer
     * lets the plugin cancel the request.
     */
    override fun requestTopSearches(type: Int): ConsumerSingleObserver<*> = ApiProviders
        .getMarketProvider()
        .getWatchlistTopSearches(if (type == 0) 0x2 else 0x1)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap(ResponseMapper(0x2))
        .doOnSubscribe(ResponseDispatcher(0x13))
        .doOnSuccess(ResultHandler(0x16))
        .doOnError(MarketRequestHandler(0x1A))
        .map(ResultHandler(0x19))
        .subscribe(TopSearchesResultConsumer(type, this), Functions.ON_ERROR_MISSING) as ConsumerSingleObserver<*>

    /**
     * The loaded list as the card's items (ResultHandler(0x19) has already built them).
     */
    fun mapToItems(list: MutableList<*>): List<TopSearchesItem> = list.filterIsInstance<TopSearchesItem>()

    override fun observeStockList(fragment: MainTabFragment, observer: StockListObserver) {
        topSearchesLiveData.observe(fragment, observer)
    }

    override fun observeCurrentStock(fragment: MainTabFragment, observer: ObserverDispatcher) {
        currentStockLiveData.observe(fragment, observer)
    }

    /**
     * Hash of the selected stocks; the plugin stores it and refilters on expand only when it
     * differs.
     */
    override fun getListHash(): Int = watchlistService.getSelectedStocks().hashCode()

    /**
     * Drops stocks already in the watchlist, then tops up from them when only 1 or 2 remain. For
     * A, B, C, D, E with B, C, D in the watchlist, the candidates are A and E, then B is added,
     * giving A, E, B. Zero candidates or an empty input yield an empty list, and three or more
     * candidates get no fill-ins.
     */
    override fun filterCycleList(currentCycleList: ArrayList<TopSearchesItem>): ArrayList<TopSearchesItem> {
        val selectedList = ArrayList<TopSearchesItem>()
        if (currentCycleList.isEmpty()) {
            return selectedList
        }
        val watchlist = watchlistService.getSelectedStocks()
        val watchlistMarkSet = watchlist.map(StockItem::stockMark).toSet()
        // 1. 从全部数据中，过滤掉已添加自选的数据，得到可能的候选集
        currentCycleList.forEach {
            val mark = it.exchange + it.code
            if (!watchlistMarkSet.contains(mark)) {
                selectedList.add(it)
            }
        }
        // 2. 候选集只有1~2个时，从全部数据中补上已添加自选的数据
        when (selectedList.size) {
            in 1..2 -> {
                currentCycleList.forEach {
                    val mark = it.exchange + it.code
                    if (selectedList.size < 3 && watchlistMarkSet.contains(mark)) {
                        selectedList.add(it)
                    }
                    if (selectedList.size >= 3) {
                        // This only ends the current iteration; the size check above keeps later
                        // items out.
                        return@forEach
                    }
                }
            }
        }
        return selectedList
    }

    override fun isInWatchlist(data: TopSearchesItem) = watchlistService.containsStock(data.exchange + data.code)

    override fun addToWatchlist(data: TopSearchesItem): Boolean {
        val exchange = data.exchange
        val code = data.code
        // The name goes into the first slot under simplified Chinese and the second under
        // traditional Chinese, and neither slot gets it otherwise.
        val stockName = when {
            AppLanguage.isTraditionalChinese() -> null to data.name
            AppLanguage.isSimplifiedChinese() -> data.name to null
            else -> null to null
        }
        val item = StockItem(exchange + code, exchange, code, data.exchange, stockName.first, stockName.second, data.enName)
        val result = watchlistService.addStocks(false, item)
        if (result) {
            // Posted only on success, for the plugin's current-stock observer.
            currentStockLiveData.value = data
        }
        return result
    }

}

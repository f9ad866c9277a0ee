/*
 * Holds the state behind a four-tab watchlist screen (total, HK, SH and recent) and turns quotes
 * into the row list each tab shows. Each tab has its own quote list, sort state, status LiveData
 * and message LiveData. The message is a pair: whether any quote is suspended, then the rows. The
 * rows are the header board and sort state first, then quotes or a loading, failure or empty row,
 * then footer rows. Refreshes run on RxJava, the recent tab through tradeRepository and the market
 * tabs through watchlistRepository, with results passed to handler objects that are given this
 * view model. The cycleSort methods mutate a tab's CountStats, re-sort its current quotes, and
 * reload the repository's cached order on the third step.
 */
package com.symetor.asia.watchlist.roottab.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.MutableLiveData
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler2
import com.symetor.asia.market.stock.StockSortComparator
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.DelayBottomItem
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.helper.WatchlistHelper
import app.config2.LinkConfig
import app.hex.ParseUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap
import app.mapper.ResultHandler
import io.reactivex.Single
import app.order.RouteHelper
import stock.CountStats
import stock.IndexBoard
import stock.PortfolioData
import stock.QuoteState
import stock.StockPanel
import stock.StockQuote
import stock.TipsConfig
import app.watchlist.WatchlistDataSource
import app.watchlist.WatchlistViewModel2
import java.util.Comparator

class WatchlistViewModel(application: Application) : AndroidViewModel(application) {
    var timestamp: Long = 0
    /**
     * When the watchlist quotes were last refreshed by hand (ResultHandler kind 2 sets it).
     */
    var lastRefreshTime = 0L
    /**
     * Holds silent-refresh subscriptions; every manual refresh and onCleared clear it, which
     * disposes them.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Holds only resume-triggered recent-tab refreshes; a non-resume recent refresh clears it
     * first, and onCleared clears it too.
     */
    val refreshDisposables = CompositeDisposable()
    /**
     * Source of the total, HK and SH tabs: it runs their refreshes, and its cachedBean gives the
     * unsorted order restored when a sort cycles back to 0.
     */
    val watchlistRepository = WatchlistViewModel2(application)
    /**
     * Source of the recent tab, used the way watchlistRepository is used for the market tabs.
     */
    val tradeRepository = WatchlistDataSource(application)

    val totalTabUiState = MutableLiveData<TipsConfig>().apply {
        value = TipsConfig()
    }
    val hkTabUiState = MutableLiveData<TipsConfig>().apply {
        value = TipsConfig()
    }
    /**
     * Starts from a default index board so getHeaderAndSortContent can read it with !! before any
     * data arrives.
     */
    val headerState = MutableLiveData<IndexBoard>().apply {
        value = WatchlistHelper.buildDefaultIndexes(application.applicationContext)
    }
    val totalTabStatus = ExternalLiveData<Status>()
    val hkTabStatus = ExternalLiveData<Status>()
    val shTabStatus = ExternalLiveData<Status>()
    val recentTabStatus = ExternalLiveData<Status>()
    /**
     * Last quote list pushed to each tab, in displayed (possibly sorted) order; the cycleSort
     * methods re-sort from these.
     */
    var totalItems: List<StockQuote> = mutableListOf()
    var hkItems: List<StockQuote> = mutableListOf()
    var shItems: List<StockQuote> = mutableListOf()
    var recentItems: List<StockQuote> = mutableListOf()
    /**
     * Each pair holds whether any quote in the tab is suspended, then the full row list; it stays
     * null until the first status or items update for that tab.
     */
    val totalTabMessage = MutableLiveData<Pair<Boolean, List<Any>>>()
    val hkTabMessage = MutableLiveData<Pair<Boolean, List<Any>>>()
    val shTabMessage = MutableLiveData<Pair<Boolean, List<Any>>>()
    val recentTabMessage = MutableLiveData<Pair<Boolean, List<Any>>>()
    /**
     * Per-tab sort state: total drives price sorting and rising drives variation sorting, each 0,
     * 1 or 2, and each cycle method zeroes the other field.
     */
    val totalSortState = MutableLiveData<CountStats>().apply { value = CountStats(0) }
    val hkSortState = MutableLiveData<CountStats>().apply { value = CountStats(0) }
    val shSortState = MutableLiveData<CountStats>().apply { value = CountStats(0) }
    val recentSortState = MutableLiveData<CountStats>().apply { value = CountStats(0) }

    /**
     * Any index other than 0, 1 or 2 maps to the recent tab here, as it does in getMessageContent,
     * getMessageLiveData, getItems and getSortStateLiveData.
     */
    fun getStatusLiveData(tabIndex: Int): ExternalLiveData<Status> {
        return when (tabIndex) {
            TAB_TOTAL -> totalTabStatus
            TAB_HK -> hkTabStatus
            TAB_SH -> shTabStatus
            else -> recentTabStatus
        }
    }

    fun getMessageContent(tabIndex: Int): List<Any>? {
        return when (tabIndex) {
            TAB_TOTAL -> totalTabMessage.value?.second
            TAB_HK -> hkTabMessage.value?.second
            TAB_SH  -> shTabMessage.value?.second
            else -> recentTabMessage.value?.second
        }
    }

    fun getMessageLiveData(tabIndex: Int): MutableLiveData<Pair<Boolean, List<Any>>> {
        return when (tabIndex) {
            TAB_TOTAL -> totalTabMessage
            TAB_HK -> hkTabMessage
            TAB_SH -> shTabMessage
            else -> recentTabMessage
        }
    }

    /**
     * Builds the two leading rows every message list starts with: the header board, then the tab's
     * sort state.
     */
    fun getHeaderAndSortContent(tabIndex: Int): List<Any> {
        return listOf(headerState.value!!, getSortState(tabIndex))
    }

    /**
     * Publishes a tab's status and, for market tabs, may replace its rows with header, sort state
     * and one status row. A Loading row goes in only when the tab has no rows yet or its last row
     * is Failed, so a refresh over shown quotes keeps them visible. A Failed row goes in only when
     * the last row is Loading, that is, when loading started from an empty or failed list.
     */
    fun updateTabStatus(tabIndex: Int, status: Status, isMainThread: Boolean) {
        // Only the market tabs show a loading or failure row inside their list
        if (tabIndex != TAB_RECENT) {
            var messageList: List<Any>? = null
            if (status is Status.Loading) {
                val currentContent = getMessageContent(tabIndex)
                if (currentContent == null || currentContent.last() is Status.Failed) {
                    val combinedList = getHeaderAndSortContent(tabIndex) + status
                    messageList = combinedList
                }
            } else if (status !is Status.Success && status is Status.Failed) {
                if (getMessageContent(tabIndex)?.last() is Status.Loading) {
                    val combinedList = getHeaderAndSortContent(tabIndex) + status
                    messageList = combinedList
                }
            }
            messageList?.let { list ->
                if (isMainThread) {
                    getMessageLiveData(tabIndex).postValue(false to list)
                } else {
                    getMessageLiveData(tabIndex).value = false to list
                }
            }
        }
        // When isMainThread is true the value is posted; when false it is assigned directly, which
        // LiveData allows only on the main thread.
        if (isMainThread) {
            getStatusLiveData(tabIndex).postValue(status)
        } else {
            getStatusLiveData(tabIndex).value = status
        }
    }

    fun getItems(tabIndex: Int): List<StockQuote> {
        return when (tabIndex) {
            TAB_TOTAL -> totalItems
            TAB_HK -> hkItems
            TAB_SH -> shItems
            else -> recentItems
        }
    }

    /**
     * Stores the tab's quotes and rebuilds its rows. Example: an HK tab with 5 quotes while the
     * total tab holds 25 takes the second branch, so no LoadedState row is added. With the total
     * tab holding 10, it takes the size < 20 branch, and LoadedState goes between the quotes and
     * the footer.
     */
    fun updateTabItems(tabIndex: Int, items: List<StockQuote>, isMainThread: Boolean) {
        when (tabIndex) {
            TAB_TOTAL -> totalItems = items
            TAB_HK -> hkItems = items
            TAB_SH -> shItems = items
            else -> recentItems = items
        }
        // Header and sort state come first, then the quotes and the footer rows
        val messageItems = if (tabIndex == TAB_RECENT) {
            getHeaderAndSortContent(tabIndex) + items + DelayBottomItem()
        } else if (items.isNotEmpty() && totalItems.size >= 20) {
            getHeaderAndSortContent(tabIndex) + items + DelayBottomItem() + LinkConfig(
                R.string.resource_text_notes_for_watchlist
            ) {
                // The URL is read from ServerConfig.getCurrent() only when LinkConfig invokes this
                // lambda, not when the row is built.
                ServerConfig.getCurrent().statement?.watchlistUrl ?: ""
            }
        } else if (items.isEmpty()) {
            // An empty list shows only the header, sort state and EmptyState, with no footer rows.
            getHeaderAndSortContent(tabIndex) + QuoteState.EmptyState
        } else if (items.size < 20) {
            getHeaderAndSortContent(tabIndex) + items + QuoteState.LoadedState + DelayBottomItem() + LinkConfig(
                R.string.resource_text_notes_for_watchlist
            ) {
                ServerConfig.getCurrent().statement?.watchlistUrl ?: ""
            }
        } else {
            getHeaderAndSortContent(tabIndex) + items + DelayBottomItem() + LinkConfig(
                R.string.resource_text_notes_for_watchlist
            ) {
                ServerConfig.getCurrent().statement?.watchlistUrl ?: ""
            }
        }
        // The pair's first value tells observers whether any shown quote is suspended.
        val hasSuspendedItem = items.any {
            it.suspended
        }
        if (isMainThread) {
            getMessageLiveData(tabIndex).postValue(hasSuspendedItem to messageItems)
        } else {
            getMessageLiveData(tabIndex).value = hasSuspendedItem to messageItems
        }
    }

    /**
     * Falls back to CountStats(0) if the LiveData holds null.
     */
    fun getSortState(tabIndex: Int): CountStats {
        return getSortStateLiveData(tabIndex).value ?: CountStats(0)
    }

    fun getSortStateLiveData(tabIndex: Int): MutableLiveData<CountStats> {
        return when (tabIndex) {
            TAB_TOTAL -> totalSortState
            TAB_HK -> hkSortState
            TAB_SH -> shSortState
            else -> recentSortState
        }
    }

    /**
     * Sorts freshly loaded quotes by the tab's saved sort state, then shows them. Example: total 2
     * with rising 0 uses FieldValueComparator, and total 0 with rising 1 uses
     * WatchlistHoldingValueComparator. Both fields non-zero keeps source order; the cycle methods
     * don't produce that state.
     */
    fun applySortAndUpdate(
        tabIndex: Int,
        sourceList: List<StockQuote>,
        isMainThread: Boolean
    ) {
        val sortState = getSortState(tabIndex)
        val sortedItems = if (sortState.total == 0 && sortState.rising == 0) {
            sourceList.toMutableList()
        } else {
            if (sortState.rising == 0) {
                when (sortState.total) {
                    SORT_ALPHABET -> sourceList.asSequence().sortedWith(StockSortComparator(2)).toMutableList()
                    SORT_UPDATE -> sourceList.asSequence().sortedWith(FieldValueComparator()).toMutableList()
                    else -> sourceList.toMutableList()
                }
            } else {
                if (sortState.total == 0) {
                    when (sortState.rising) {
                        SORT_ALPHABET -> sourceList.asSequence().sortedWith(
                            WatchlistHoldingValueComparator(this, sortState)
                        ).toMutableList()

                        SORT_UPDATE -> sourceList.asSequence().sortedWith(
                            WatchlistValueAscComparator(
                                this,
                                sortState,
                                1
                            )
                        ).toMutableList()

                        else -> sourceList.toMutableList()
                    }
                } else {
                    sourceList.toMutableList()
                }
            }
        }
        updateTabItems(tabIndex, sortedItems, isMainThread)
    }

    /**
     * Re-sorts the three market tabs from one StockPanel response; the recent tab is not touched.
     */
    fun applySortToAllTabs(response: StockPanel, isMainThread: Boolean) {
        applySortAndUpdate(TAB_TOTAL, response.summary.stocks, isMainThread)
        applySortAndUpdate(TAB_HK, response.summary.hkStocks, isMainThread)
        applySortAndUpdate(TAB_SH, response.summary.shStocks, isMainThread)
    }

    /**
     * Steps the price sort 0 → 1 → 2 → 0 and returns the new step, clearing any variation sort.
     * Step 1 orders by currentPrice high to low, step 2 low to high, and step 0 reloads the
     * repository's cached order. If that cache is null, the list keeps its last sorted order. An
     * empty tab returns 0 and leaves its state unchanged.
     */
    fun cycleSortByPrice(tabIndex: Int): Int {
        val currentItems = getItems(tabIndex)
        if (currentItems.isEmpty()) {
            return 0
        }
        val sortStateLiveData = getSortStateLiveData(tabIndex)
        val sortState = sortStateLiveData.value!!
        sortState.rising = 0
        // Example: total 2 becomes (2 + 1) % 3 = 0, which selects the restore branch below.
        sortState.total = (sortState.total + 1) % 3
        // The CountStats object is changed in place; assigning it back makes the LiveData notify
        // its observers.
        sortStateLiveData.value = sortState
        when (sortState.total) {
            SORT_ALPHABET -> {
                updateTabItems(
                    tabIndex,
                    currentItems.asSequence().sortedWith(DescendingValueComparator()).toMutableList(),
                    false
                )
            }
            SORT_UPDATE -> {
                updateTabItems(
                    tabIndex,
                    currentItems.asSequence().sortedWith(AscendingValueComparator()).toMutableList(),
                    false
                )
            }
            else -> {
                val tabData = if (tabIndex == TAB_RECENT) {
                    tradeRepository.cachedBean?.summary
                } else {
                    watchlistRepository.cachedBean?.summary
                }
                tabData?.let { summary ->
                    val originalItems = if (tabIndex == TAB_RECENT) {
                        summary.stocks
                    } else {
                        getTabList(tabIndex, summary)
                    }
                    updateTabItems(tabIndex, originalItems.toMutableList(), false)
                }
            }
        }
        return sortState.total
    }

    /**
     * Runs the same cycle as cycleSortByPrice on the rising field, clearing total. The compared
     * value comes from getSortValue with sortState.falling as its selector: 0 picks peRatio, 1
     * turnoverRate, and anything else amplitude. Step 1 sorts high to low, because quote2 is
     * passed first, and step 2 sorts low to high.
     */
    fun cycleSortByVariation(tabIndex: Int): Int {
        val currentItems = getItems(tabIndex)
        if (currentItems.isEmpty()) {
            return 0
        }
        val sortStateLiveData = getSortStateLiveData(tabIndex)
        val sortState = sortStateLiveData.value!!
        sortState.total = 0
        sortState.rising = (sortState.rising + 1) % 3
        sortStateLiveData.value = sortState
        when (sortState.rising) {
            SORT_ALPHABET -> {
                updateTabItems(
                    tabIndex,
                    currentItems.asSequence().sortedWith { quote1, quote2 ->
                        RouteHelper.compareNullable(
                            getSortValue(
                                sortState.falling,
                                quote2
                            ), getSortValue(sortState.falling, quote1)
                        )
                    }.toMutableList(), false
                )
            }
            SORT_UPDATE -> {
                updateTabItems(
                    tabIndex,
                    currentItems.asSequence().sortedWith { quote1, quote2 ->
                        RouteHelper.compareNullable(
                            getSortValue(
                                sortState.falling,
                                quote1
                            ), getSortValue(sortState.falling, quote2)
                        )
                    }.toMutableList(), false
                )
            }
            else -> {
                val tabData = if (tabIndex == TAB_RECENT) {
                    tradeRepository.cachedBean?.summary
                } else {
                    watchlistRepository.cachedBean?.summary
                }
                tabData?.let { summary ->
                    val originalItems = if (tabIndex == TAB_RECENT) {
                        summary.stocks
                    } else {
                        getTabList(tabIndex, summary)
                    }
                    updateTabItems(tabIndex, originalItems.toMutableList(), false)
                }
            }
        }
        return sortState.rising
    }

    /**
     * Maps a selector to a quote field; cycleSortByVariation passes sortState.falling here, not a
     * tab index.
     */
    fun getSortValue(tabIndex: Int, quote: StockQuote): Double {
        return when (tabIndex) {
            TAB_TOTAL -> quote.peRatio
            TAB_HK -> quote.turnoverRate
            else -> quote.amplitude
        }
    }

    /**
     * Checks membership by stockMark against the total tab only, whatever tab the quote came from.
     */
    fun containsItem(tabIndex: StockQuote): Boolean {
        return totalItems.isNotEmpty() && totalItems.any {
            it.stockMark == tabIndex.stockMark
        }
    }

    /**
     * Clearing disposes the refreshes still held in both containers.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        refreshDisposables.clear()
    }

    /**
     * Refreshes the recent tab through tradeRepository and delivers results on the main thread. A
     * call while the recent status is Loading only logs and returns an empty disposable. A
     * non-resume call disposes pending resume refreshes and sets Loading, and is only returned to
     * the caller. A resume call sets no status and is tracked in refreshDisposables.
     */
    fun refreshRecentTab(isResumeTrigger: Boolean): Disposable {
        if (getStatusLiveData(TAB_RECENT).value == Status.Loading) {
            Logs.facade.info("refresh recent tab failed, requesting")
            return Disposables.empty()
        }
        if (!isResumeTrigger) {
            refreshDisposables.clear()
            updateTabStatus(TAB_RECENT, Status.Loading, false)
        }
        val disposable = SingleFlatMap(tradeRepository.loadWatchlistChain(), WatchlistFlowHandler(0, this))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                RecentWatchStockHandler(isResumeTrigger, this), RecentWatchErrorHandler(
                    isResumeTrigger,
                    this
                )
            )
        if (isResumeTrigger) {
            refreshDisposables.add(disposable)
        }
        return disposable
    }

    /**
     * Runs a user-triggered refresh of one market tab, skipped while that tab is Loading. It
     * disposes silent refreshes first, so an older silent result cannot arrive after this one,
     * then marks the tab Loading. A general fetch and a fetch for the tab's current stock marks
     * are zipped through BriefResultHandler. Success goes to ResultHandler kind 2, errors to
     * BriefResultHandler2. The subscription is added to neither container, so the caller owns it.
     */
    fun manualRefreshWatchlist(tabIndex: Int): Disposable {
        if (getStatusLiveData(tabIndex).value == Status.Loading) {
            val tabName = when (tabIndex) {
                TAB_TOTAL -> "total tab"
                TAB_HK -> "hk tab"
                TAB_SH -> "sh tab"
                else -> "recent tab"
            }
            Logs.facade.info("$tabName manual refresh watchlist failed, manual requesting")
            return Disposables.empty()
        }
        compositeDisposable.clear()
        // Stock marks are taken in the tab's current displayed order, before the Loading status is
        // set.
        val currentCodes = getItems(tabIndex).map {
            it.stockMark
        }
        updateTabStatus(tabIndex, Status.Loading, false)
        val disposable =
            watchlistRepository.refreshWatchlist(Single.zip(watchlistRepository.fetchWatchlist(),
                watchlistRepository.fetchWatchlist(currentCodes, false, true),
                BriefResultHandler(watchlistRepository, currentCodes, 5)))
                .subscribe(ResultHandler(tabIndex, 2, this),
                    BriefResultHandler2(tabIndex, 1, this)
                )
        return disposable
    }

    /**
     * Refreshes the tab's current stock marks in the background, skipped while the tab is Loading.
     * It sets no Loading state, so the rows stay as they are until a result arrives. Results go to
     * WatchlistResultHandler in SILENT mode on the main thread, and Functions.ON_ERROR_MISSING
     * hands errors to RxJava's global error handler. The subscription joins compositeDisposable,
     * so the next manual refresh or onCleared disposes it.
     */
    fun silentRefreshWatchlist(tabIndex: Int): Disposable {
        if (getStatusLiveData(tabIndex).value == Status.Loading) {
            val tabName = when (tabIndex) {
                TAB_TOTAL -> "total tab"
                TAB_HK -> "hk tab"
                TAB_SH -> "sh tab"
                else -> "recent tab"
            }
            Logs.facade.info("$tabName auto refresh watchlist silent failed, manual requesting")
            return Disposables.empty()
        }
        val currentCodes = getItems(tabIndex).map {
            it.stockMark
        }
        val disposable = watchlistRepository.updateWatchlist(ArrayList(currentCodes))
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                WatchlistResultHandler(WatchlistResultHandler.SILENT, this),
                Functions.ON_ERROR_MISSING
            )
        Logs.facade.info("silent refresh watchlist failed")
        compositeDisposable.add(disposable)
        return disposable
    }

    /**
     * Shows new quotes only when the tab has no active sort, so an update does not undo the user's
     * ordering; a null sort state counts as unsorted. It assigns LiveData values directly, so it
     * must run on the main thread.
     */
    fun updateItemsIfUnsorted(tabIndex: Int, items: List<StockQuote>) {
        val sortState = getSortStateLiveData(tabIndex).value
        val totalSort = sortState?.total ?: 0
        val risingSort = sortState?.rising ?: 0
        if (totalSort == 0 && risingSort == 0) {
            updateTabItems(tabIndex, items.toMutableList(), false)
        }
    }

    /**
     * Holds tab indices 0 to 3 and the two non-zero sort steps; a sort step of 0 means source
     * order.
     */
    private companion object {
        private const val TAB_TOTAL = 0
        private const val TAB_HK = 1
        private const val TAB_SH = 2
        private const val TAB_RECENT = 3
        private const val SORT_ALPHABET = 1
        private const val SORT_UPDATE = 2

        /**
         * Any index other than 0 or 1 returns the SH list; callers read summary.stocks for the
         * recent tab instead of calling this.
         */
        private fun getTabList(tabIndex: Int, data: PortfolioData): List<StockQuote> {
            return when (tabIndex) {
                TAB_TOTAL -> data.stocks
                TAB_HK -> data.hkStocks
                else -> data.shStocks
            }
        }
    }

    /**
     * Orders quotes by currentPrice low to high, each parsed with ParseUtils.parseDoubleOr and 0.0
     * as its default. Example: a price of 3.2 and a price that yields the default compare as 3.2
     * against 0.0, which puts the second one first.
     */
    private class AscendingValueComparator : Comparator<StockQuote> {
        override fun compare(o1: StockQuote, o2: StockQuote): Int {
            return RouteHelper.compareNullable(
                ParseUtils.parseDoubleOr(o1.currentPrice, 0.0), ParseUtils.parseDoubleOr(o2.currentPrice, 0.0)
            )
        }
    }

    /**
     * Mirrors AscendingValueComparator with the operands swapped, so prices run high to low, and a
     * price that yields the 0.0 default sorts after every positive price.
     */
    internal class DescendingValueComparator : Comparator<StockQuote> {
        override fun compare(o1: StockQuote, o2: StockQuote): Int {
            return RouteHelper.compareNullable(
                ParseUtils.parseDoubleOr(o2.currentPrice, 0.0), ParseUtils.parseDoubleOr(o1.currentPrice, 0.0)
            )
        }
    }
}

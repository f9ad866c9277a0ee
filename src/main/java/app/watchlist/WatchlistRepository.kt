/*
 * Builds watchlist screen data from a watchlist query response and merges it with a previously
 * delivered panel. Market-status tips, index rows and at most 20 stock quotes are built from the
 * response, and stock flags come from locally stored news and notice history. mergeData combines
 * an older and a newer panel stock by stock, keeping the newer copy, and can top the list up from
 * the new data. refreshChangeColors and assignRankings then compare against the previous panel to
 * set price-change colours and direction markers. fetchWatchlist assembles the Rx chain that runs
 * the query on the IO scheduler and passes the result through mappers and callbacks in a fixed
 * order.
 */
package app.watchlist

import android.app.Application

import androidx.annotation.WorkerThread

import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.watchlist.WatchlistQuery
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.symetor.asia.network.model.watchlist.WatchlistStockItem
import com.symetor.asia.market.stock.helper.StockActionListener
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.symetor.asia.watchlist.helper.WatchlistHelper
import app.order.RouteHelper
import app.hex.ParseUtils
import app.handlers.ResponseMapper
import app.request.WatchlistRequestHandler
import app.mapper.RenvoNex
import app.mapper.MarketDataCallback
import com.symetor.asia.resource.widget.stock.QuoteData
import index.IndexEntry
import app.rx.schedulers.SchedulerProvider
import stock.IndexBoard
import stock.NewsMarker
import stock.NoticeMarker
import stock.PortfolioData
import stock.StockQuote
import stock.TipsConfig
import stock.StockPanel as WatchlistData
import stock.colors.StockColorUtil
import watchlist.sync.WatchlistSync

import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * Abstract base whose members are all concrete; it holds the Application and uses it as the
 * Context for colour lookups and default index entries.
 */
abstract class WatchlistRepository(
    val application: Application
) {

    /**
     * Index codes sent with every query built in fetchWatchlist, ahead of the caller's stock
     * codes.
     */
    val indexCodes: List<String> = listOf("hkHSI", "hkHSCEI", "hkHSCCI", "sh000001", "sh000016", "sh000010")

    /** The last panel this repository delivered (its subclasses' chains merge and compare with it). */
    var cachedBean: WatchlistData? = null

    /**
     * Derives tips straight from a raw response. Each delay flag becomes 1 for "1", 0 for any
     * other value and -1 when absent, and latestTime is the larger of the two times, so 100 and
     * 250 give 250.
     */
    fun buildTipsConfig(normalTime: Long, hkTime: Long, resp: WatchlistQueryResp): TipsConfig {
        val normalDelay = resp.delayInfo?.delaySh?.let { if (it == "1") 1 else 0 } ?: -1
        val hkDelay = resp.delayInfo?.delayHk?.let { if (it == "1") 1 else 0 } ?: -1
        val latestTime = Math.max(normalTime, hkTime)
        val vipTips = resp.vipTips ?: ""
        val normalTips = resp.normalTips ?: ""
        val count = resp.count ?: ""
        // Two checks ignore type-two items while containsHk counts every Hong Kong item. A list
        // holding only a type-two Hong Kong stock therefore gives hasHkStock false but containsHk
        // true.
        val hasHkStock = resp.portfolio?.watchlist?.filter { item ->
            MarketUtils.isHongKongMarket(item?.marketCode ?: "") && !MarketUtils.isTypeTwo(item?.stockType ?: "")
        }?.isNotEmpty() ?: false
        val hasMainlandStock = resp.portfolio?.watchlist?.filter { item ->
            MarketUtils.isMainlandMarket(item?.marketCode ?: "")
        }?.isNotEmpty() ?: false
        val containsHk = resp.portfolio?.watchlist?.filter { item ->
            MarketUtils.isHongKongMarket(item?.marketCode ?: "")
        }?.isNotEmpty() ?: false
        return TipsConfig(
            latestTime, normalTime, hkTime, normalDelay, hkDelay,
            vipTips, normalTips, count, hasHkStock, hasMainlandStock, containsHk
        )
    }

    // Keeps the newer copy of a stock and restores its news and notice flags.
    fun mergeStock(
        stock: StockQuote,
        result: ArrayList<StockQuote>,
        remaining: LinkedHashMap<String, StockQuote>,
        flags: LinkedHashMap<String, Pair<Boolean, Boolean>>
    ) {
        var target = stock
        // The entry is removed even when it is older, so a stock present in both lists is never
        // counted again among the fill-up leftovers in mergeData.
        val fresh = remaining.remove(stock.stockMark)
        // On equal update times the entry from remaining is preferred.
        if (fresh != null && fresh.updateTime >= stock.updateTime) {
            target = fresh
        }
        val flag = flags[target.stockMark]
        // With no saved flag pair for the mark, the chosen copy keeps its own watched and alerted
        // values.
        target.watched = if (flag != null) flag.first else target.watched
        target.alerted = if (flag != null) flag.second else target.alerted
        result.add(target)
    }

    /**
     * Walks rawBean's stocks in order and replaces each with the dataBean copy when that copy is
     * at least as new. With fillUp it appends unmatched data stocks up to 20. It then rebuilds the
     * tips from whichever side has the later times, and keeps rawBean's portfolio version.
     */
    fun mergeData(
        rawBean: WatchlistData,
        dataBean: WatchlistData,
        indexBoard: IndexBoard,
        useDataFlags: Boolean = true,
        fillUp: Boolean = false
    ): WatchlistData {
        val rawPortfolio = rawBean.summary
        val rawList = rawPortfolio.stocks
        val dataList = dataBean.summary.stocks.toMutableList()
        val result = ArrayList<StockQuote>()
        val flags = LinkedHashMap<String, Pair<Boolean, Boolean>>()
        val remaining: LinkedHashMap<String, StockQuote>
        // The flags restored onto merged stocks come from the new data by default and from the raw
        // list otherwise.
        if (useDataFlags) {
            // The lambda records flags as a side effect while it builds the key map. With
            // duplicate marks, the later stock wins both in the map and in flags.
            remaining = LinkedHashMap(dataList.associateBy { stock ->
                flags[stock.stockMark] = Pair(stock.watched, stock.alerted)
                stock.stockMark
            })
        } else {
            for (stock in rawList) {
                flags[stock.stockMark] = Pair(stock.watched, stock.alerted)
            }
            remaining = LinkedHashMap(dataList.associateBy { it.stockMark })
        }

        // stockName holds the market code, as set in buildStockItems, so the market checks here
        // read it. tradingStatus holds the stock type.
        var hasHkStock = false
        var hasShStock = false
        for (stock in rawList) {
            if (MarketUtils.isHongKongMarket(stock.stockName) && !MarketUtils.isTypeTwo(stock.tradingStatus)) {
                hasHkStock = true
            } else if (MarketUtils.isMainlandMarket(stock.stockName)) {
                hasShStock = true
            }
            mergeStock(stock, result, remaining, flags)
        }

        // Without fillUp the result holds only merged raw stocks, and new stocks missing from the
        // raw list are dropped.
        val triple = if (!fillUp) {
            Triple(result, hasHkStock, hasShStock)
        } else {
            // Tops the list up to 20 stocks from the new data
            val room = 20 - result.size
            if (room <= 0) {
                Triple(result, hasHkStock, hasShStock)
            } else {
                // Takes at most room items from the leftovers in remaining, the data stocks not
                // merged above. For example, 17 merged stocks leave room for 3.
                val extra = remaining.values.take(room)
                // The leftovers are scanned only while a market flag is still false, and the scan
                // stops as soon as both flags are set.
                if (!hasShStock || !hasHkStock) {
                    for (i in 0 until extra.size) {
                        if (!hasShStock && MarketUtils.isMainlandMarket(extra[i].stockName)) {
                            hasShStock = true
                        }
                        if (!hasHkStock && MarketUtils.isHongKongMarket(extra[i].stockName)
                            && !MarketUtils.isTypeTwo(extra[i].tradingStatus)) {
                            hasHkStock = true
                        }
                        if (hasShStock && hasHkStock) {
                            break
                        }
                    }
                }
                result.addAll(extra)
                Triple(result, hasHkStock, hasShStock)
            }
        }
        val (mergedList, mergedHasHk, mergedHasSh) = triple

        val rawTips = rawBean.tips
        val dataTips = dataBean.tips
        // Unlike mergedHasHk, any Hong Kong stock counts here, type two included.
        val containsHk = mergedList.firstOrNull { MarketUtils.isHongKongMarket(it.stockName) } != null

        var normalTime = 0L
        var normalDelay = -1
        val hkDelay: Int
        var hkTime: Long
        // Hong Kong timing is taken from whichever tips has the larger refreshInterval, and ties
        // go to the data side. For raw 300 and data 200, hkTime becomes 300 and hkDelay becomes
        // the raw displayType.
        if (!containsHk) {
            hkDelay = -1
            hkTime = 0L
        } else {
            hkTime = rawTips.refreshInterval
            val dataHkTime = dataTips.refreshInterval
            if (hkTime > dataHkTime) {
                hkDelay = rawTips.displayType
            } else {
                hkDelay = dataTips.displayType
                hkTime = dataHkTime
            }
        }
        // Mainland timing follows the same rule using expireTime and priority. Without a mainland
        // stock it stays at time 0 and delay -1.
        if (mergedHasSh) {
            normalTime = rawTips.expireTime
            val dataNormalTime = dataTips.expireTime
            if (normalTime > dataNormalTime) {
                normalDelay = rawTips.priority
            } else {
                normalDelay = dataTips.priority
                normalTime = dataNormalTime
            }
        }
        val latestTime = Math.max(normalTime, hkTime)
        // The tip text and count always come from the data side, whichever side supplied the
        // times.
        val tips = TipsConfig(
            latestTime, normalTime, hkTime, normalDelay, hkDelay,
            dataTips.vipTips, dataTips.normalTips, dataTips.count, mergedHasHk, mergedHasSh, containsHk
        )
        return WatchlistData(tips, indexBoard, PortfolioData(rawPortfolio.version, mergedList))
    }

    /**
     * Sets each current stock's status to the direction of its price move against the stock with
     * the same mark in prevPort. It then fills nowPort's mainland and Hong Kong lists with clones,
     * so later changes to those lists' items do not touch the main list.
     */
    fun assignRankings(prevPort: PortfolioData?, nowPort: PortfolioData) {
        val unchanged = prevPort == nowPort
        val shList = ArrayList<StockQuote>()
        val hkList = ArrayList<StockQuote>()
        // This map is null when there is no previous portfolio, and every lookup then yields null.
        val prevByMark: Map<String, StockQuote>? = prevPort?.stocks?.associateBy { it.stockMark }
        for (stock in nowPort.stocks) {
            stock.status = if (unchanged) {
                0
            } else {
                val price = ParseUtils.parseDoubleOr(stock.currentPrice, 0.0)
                val prevItem = prevByMark?.get(stock.stockMark)
                // A missing or unparsable previous price defaults to the current price, giving 0.
                // A current price of 10.5 against a previous 10.2 gives 1, and against 10.8 gives
                // -1.
                price.compareTo(ParseUtils.parseDoubleOr(prevItem?.currentPrice, price))
            }
            val market = stock.stockName
            // A stock is added to at most one list, and stocks of other markets go to neither.
            if (MarketUtils.isMainlandMarket(market)) {
                shList.add(stock.clone())
                continue
            }
            if (MarketUtils.isHongKongMarket(market)) {
                hkList.add(stock.clone())
            }
        }
        nowPort.shStocks = shList
        nowPort.hkStocks = hkList
    }

    /**
     * Turns the response's index list into display entries, dropping null items. When the response
     * has no index list, it falls back to the helper's default entries. The mainland status title
     * goes into boardName and the Hong Kong title into boardCode.
     */
    fun buildIndexBoard(resp: WatchlistQueryResp): IndexBoard {
        val shTitle  = resp.shMarketStatus?.title ?: ""
        val hkTitle  = resp.hkMarketStatus?.title ?: ""
        val context  = application
        val indexes: List<IndexEntry> =
            resp.index?.indexList?.mapNotNull { item ->
                if (item == null) return@mapNotNull null
                val mc  = item.marketCode ?: ""
                val sc  = item.stockCode ?: ""
                val cn  = item.chineseName ?: ""
                val en  = item.englishName ?: ""
                val bilangualName = MarketHelper.getBilingualName(cn, en)
                val st           = item.stockType ?: ""

                // Every entry starts with changed true and the colour for 1. refreshChangeColors
                // later resets both against the previous board.
                IndexEntry(
                    actionListener = StockActionListener(
                        marketCode = mc,
                        stockCode  = sc,
                        host       = this@WatchlistRepository,
                        stockName  = bilangualName,
                        stockType  = st,
                        origin     = 1
                    ),
                    quote = QuoteData(
                        name        = bilangualName,
                        price       = RouteHelper.displayOrDash(item.currentPrice) as String,
                        change      = item.changeValue ?: "",
                        percent     = item.changeRate ?: "",
                        changeColor = StockColorUtil.getChangeTextColor(item.colorType?.toIntOrNull() ?: 0, context),
                        changed     = true,
                        colorValue  = StockColorUtil.getChangeColor(1, context)
                    ),
                    marketCode = mc,
                    stockType  = st,
                    stockCode  = sc
                )
            } ?: WatchlistHelper.buildDefaultIndexes(context).indexList

        return IndexBoard(
            boardName = shTitle,
            boardCode = hkTitle,
            indexList = indexes
        )
    }

    /**
     * The version falls back to -1 when it is missing or not a whole number.
     */
    @WorkerThread
    fun buildPortfolio(normalTime: Long, hkTime: Long, resp: WatchlistQueryResp): PortfolioData {
        val version = resp.portfolio?.version?.toLongOrNull() ?: -1L
        val stocks  = buildStockItems(normalTime, hkTime, resp.portfolio?.watchlist)
        return PortfolioData(version = version, stocks = stocks)
    }

    /**
     * The HK or normal time passed in becomes each stock's updateTime, which mergeStock compares.
     */
    @WorkerThread
    fun buildStockItems(
        normalTime: Long,
        hkTime: Long,
        rawList: List<WatchlistStockItem?>?
    ): List<StockQuote> {
        val localStockNews = WatchlistSync.loadLocalStockNews()
        if (rawList == null) return emptyList()
        // Null items are dropped before the list is cut to its first 20 stocks.
        return rawList.mapNotNull { raw ->
            if (raw == null) return@mapNotNull null

            val marketCode = raw.marketCode ?: ""
            val stockCode  = raw.stockCode ?: ""
            // The mark is the market code followed by the stock code. It keys the local news
            // history here and the matching in mergeData and assignRankings.
            val stockMark  = marketCode + stockCode
            val isHkStock  = MarketUtils.isHongKongMarket(marketCode)

            val historyEntry = localStockNews[stockMark]

            var hasNewsUpdate      = false
            var serverNews: NewsMarker? = null
            run {
                val n = historyEntry?.first
                val rn = raw.news?.newsDt
                val rid = raw.news?.newsId
                if (!rn.isNullOrEmpty() && !rid.isNullOrEmpty()) {
                    // A news update is flagged only when the server sends both a date and an id,
                    // and either differs from the stored pair. A stock with no stored history is
                    // therefore flagged as soon as the server sends news.
                    hasNewsUpdate = rn != n?.newsDt || rid != n?.newsId
                    serverNews = NewsMarker(newsId = rid, newsDt = rn)
                }
            }

            var hasNoticeUpdate    = false
            var serverNotice: NoticeMarker? = null
            run {
                val n = historyEntry?.second
                val rn  = raw.notice?.noticeDt
                val rid = raw.notice?.noticeId
                if (!rn.isNullOrEmpty() && !rid.isNullOrEmpty()) {
                    // Notices use the same rule as news, compared against the second half of the
                    // stored pair.
                    hasNoticeUpdate = rn != n?.noticeDt || rid != n?.noticeId
                    serverNotice    = NoticeMarker(noticeId = rid, noticeDt = rn)
                }
            }

            // These flags become watched and alerted, which mergeData then copies across panels.
            StockQuote(
                updateTime      = if (isHkStock) hkTime else normalTime,
                stockMark       = stockMark,
                stockName       = marketCode,
                shortName       = MarketHelper.getBilingualName(raw.chineseName ?: "", raw.englishName ?: ""),
                exchange        = stockCode,
                currentPrice    = RouteHelper.displayOrDash(raw.currentPrice) as String,
                previousClose   = raw.lastDayPrice ?: "",
                changeRate      = RouteHelper.displayOrDash(raw.changeRate) as String,
                changeValue     = RouteHelper.displayOrDash(raw.changeValue) as String,
                marketValue     = RouteHelper.displayOrDash(raw.marketValue) as String,
                peRatio         = ParseUtils.parseDoubleOr(raw.changeRateNum, 0.0),
                turnoverRate    = ParseUtils.parseDoubleOr(raw.changeValueNum, 0.0),
                amplitude       = ParseUtils.parseDoubleOr(raw.marketValueNum, 0.0),
                sector          = raw.stockState ?: "",
                tradingStatus   = raw.stockType ?: "",
                suspended       = raw.delay == "1",
                status          = 0,
                lotSize         = raw.colorType?.toIntOrNull() ?: 0,
                halted          = raw.isSetMsg?.toIntOrNull() == 1,
                watched         = hasNewsUpdate,
                alerted         = hasNoticeUpdate,
                marketCap       = serverNews ?: NewsMarker(null, null),
                listingInfo     = serverNotice ?: NoticeMarker(null, null),
                rank            = raw.hsgConnectFlag?.toIntOrNull() ?: 0
            )
        }.take(20)
    }

    /**
     * Recolours index quotes by comparing each price with the entry of the same market and stock
     * code on the previous board. It then runs assignRankings on the portfolios.
     */
    fun refreshChangeColors(
        prevData: WatchlistData?,
        data: WatchlistData
    ) {

        val prevIndexBoard = prevData?.indexBoard
        val indexBoard = data.indexBoard
        val updIndexList  = indexBoard.indexList
        // The boards are compared with ==, which is equals; when they match, every quote is reset
        // to unchanged with colour 0.
        val noPrev  = (prevIndexBoard == indexBoard)
        val context = application

        if(noPrev){
            updIndexList.forEach { entry ->
                val quote = entry.quote
                quote.apply {
                    changed = false
                    colorValue = StockColorUtil.getChangeColor(0, context)
                }

            }
        }
        else {
            val prevByCode: Map<String, IndexEntry>? = prevIndexBoard?.indexList?.associateBy {
                it.marketCode + it.stockCode
            }
            updIndexList.forEach {
                val quote: QuoteData = it.quote
                val curPrice: Double = ParseUtils.parseDoubleOr(quote.price, 0.0)
                val prevItem : IndexEntry?= prevByCode?.get(it.marketCode + it.stockCode)
                val prevPrice: String? = prevItem?.quote?.price
                // An index missing from the previous board compares its price with itself and ends
                // up unchanged. When prevData is null, prevByCode is null, so every index takes
                // this path.
                val cmpResult: Int = curPrice.compareTo(ParseUtils.parseDoubleOr(prevPrice, curPrice))
                quote.apply {
                    changed = (cmpResult != 0)
                    colorValue = StockColorUtil.getChangeColor(cmpResult, context)
                }
            }
        }
        assignRankings(prevPort = prevData?.summary, nowPort = data.summary)
    }

    /**
     * Builds, without subscribing, the Single for one watchlist query. routeAll is 1 unless the
     * connection is kept alive, nonAuth is 1 when no user is logged in, and the query's last value
     * is 1 unless loadAll is set.
     */
    fun fetchWatchlist(
        stockCodeList: List<String>,
        isKeepAlive: Boolean,
        loadAll: Boolean,
    ): io.reactivex.internal.operators.single.SingleMap<*, *> {
        val routeAll = if (!isKeepAlive) 1 else 0
        val nonAuth = if (!AccountManager.getInstance().accountProvider.isLoggedIn()) 1 else 0
        val query = WatchlistQuery(indexCodes, stockCodeList, 0, if (!loadAll) 1 else 0)
        val req = WatchlistQueryReq(query)
        val subscribed = ApiProviders.getApiService().queryWatchlist(routeAll, nonAuth, req)
            .subscribeOn(SchedulerProvider.io)
        val responseMapped = SingleFlatMap(subscribed, ResponseMapper(2))
        // The request handler runs when the chain is subscribed, before the response mapping
        // produces a value.
        val requestHandled = io.reactivex.internal.operators.single.SingleDoOnSubscribe(
            responseMapped, WatchlistRequestHandler(routeAll, nonAuth, req)
        )
        // The success and error callbacks see the mapped response before it reaches the portfolio
        // mapper.
        val dataCallbackApplied = io.reactivex.internal.operators.single.SingleDoOnSuccess(requestHandled, RenvoNex(10))
        val callbacksApplied = io.reactivex.internal.operators.single.SingleDoOnError(dataCallbackApplied, MarketDataCallback(15))
        // The mapper is cast unchecked to an Any-to-Any function, so a wrong element type shows up
        // only at run time.
        val tradingMapped = SingleFlatMap(callbacksApplied, PortfolioSnapshotMapper(loadAll, isKeepAlive) as io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>>)
        val dividendHandled = io.reactivex.internal.operators.single.SingleMap(tradingMapped, DividendErrorCallback(this, 5))
        return io.reactivex.internal.operators.single.SingleMap(dividendHandled, OrderCallbackHandler(8))
    }
}

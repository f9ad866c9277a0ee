/*
 * Maps the results of several watchlist pipeline stages, chosen by kind, onto the panel the
 * repository keeps in cachedBean. Kind 0 turns a server query into a StockPanel and, when a cache
 * exists, merges it with the cached quotes and tips; kind 1 merges an already built panel into the
 * cache through mergeData; kind 2 either passes a page's lower panel on or fetches the watchlist
 * first; kind 3 only compares against the cache. Only kind 4 and the fallback branch write
 * cachedBean here, so the merging kinds read whatever an earlier stage stored.
 */
package app.watchlist

import app.rx.functions.ResultMapper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.watchlist.WatchlistQueryResp
import com.google.common.base.Optional
import cn.belnorex.logger.Logs
import io.reactivex.internal.operators.single.SingleMap
import app.mapper.ViewUpdateTask
import stock.PortfolioData
import stock.StockPageModel
import stock.StockPanel
import stock.StockQuote
import stock.TipsConfig
import watchlist.sync.WatchlistSync
import io.reactivex.Single

internal class QuoteSubscriber(val owner: WatchlistRepository, val kind: Int) : ResultMapper
{
    override fun apply(t: Any): Any
    {
        return when (kind)
        {
            0 ->
            {
                val result = t as Optional<WatchlistQueryResp>
                val oldData = owner.cachedBean
                when
                {
                // 无服务端数据时返回内存缓存
                    !result.isPresent -> Optional.fromNullable(oldData)
                    else ->
                    {
                        val watchlistQuery = result.get()

                        // parse update time
                        val timeSh = try
                        {
                            // A null or non-numeric time makes parseLong throw
                            // NumberFormatException, so it falls back to 0; both times feed the
                            // tips and portfolio builders.
                            java.lang.Long.parseLong(watchlistQuery.delayInfo?.timeSh)
                        }
                        catch (e: NumberFormatException)
                        {
                            0L
                        }
                        val timeHk = try
                        {
                            java.lang.Long.parseLong(watchlistQuery.delayInfo?.timeHk)
                        }
                        catch (e: NumberFormatException)
                        {
                            0L
                        }

                        // tips config
                        val tipsConfig = owner.buildTipsConfig(timeSh, timeHk, watchlistQuery)
                        // index board
                        val indexBoard = owner.buildIndexBoard(watchlistQuery)
                        // user portfolio
                        val portfolioData = owner.buildPortfolio(timeSh, timeHk, watchlistQuery)
                        // new data
                        val newData = StockPanel(tipsConfig,
                                indexBoard,
                                portfolioData)

                        when (oldData)
                        {
                            // 无内存缓存时直接返回新数据
                            null ->
                            {
                                Logs.facade.info("no memory cache watchlist, return local persist watchlist")
                                Optional.of(newData)
                            }
                            // 其他情况采用服务器数据Merge本地的新闻与公告
                            else ->
                            {
                                val tips = oldData.tips
                                val summaryTemp = oldData.summary

                                // Cached quotes indexed by stockMark; if two cached quotes share a
                                // mark, the later one wins.
                                val quoteMap = mutableMapOf<String, StockQuote>().also { map ->
                                    summaryTemp.stocks.forEach { map[it.stockMark] = it }
                                }

                                // 行情列表
                                val quotes = portfolioData.stocks
                                val newsMap = WatchlistSync.loadLocalStockNews()

                                val result = mutableListOf<StockQuote>()

                                var enableDomestic = false
                                var enableHongKong2 = false
                                var enableAHStock = false

                                // Walks the new quotes in server order, so the merged list follows
                                // that order and any cached quote the server no longer returns is
                                // dropped.
                                for (quoteTemp in quotes)
                                {
                                    if (!enableDomestic && MarketUtils.isMainlandMarket(quoteTemp.stockName))
                                    {
                                        enableDomestic = true
                                    }
                                    // Any Hong Kong quote sets enableHongKong2, but enableAHStock
                                    // only when its tradingStatus is not type two, so a lone Hong
                                    // Kong quote of type two leaves enableAHStock false.
                                    if (MarketUtils.isHongKongMarket(quoteTemp.stockName))
                                    {
                                        if (!MarketUtils.isTypeTwo(quoteTemp.tradingStatus))
                                        {
                                            enableAHStock = true
                                        }
                                        enableHongKong2 = true
                                    }

                                    val code = quoteTemp.stockMark
                                    val localQuote = quoteMap[code]
                                    val localNews = newsMap[code]

                                    if (localQuote == null)
                                    {
                                        // 本地无
                                        result.add(quoteTemp)
                                        continue
                                    }
                                    else
                                    {
                                        // For a known code the cached quote object is reused
                                        // rather than the server's, and only its watched and
                                        // alerted flags are recomputed.
                                        val currentMarker = localQuote.marketCap
                                        val newMarkerTime = currentMarker?.newsDt
                                        val newMarkerTitle = currentMarker?.newsId

                                        val listing = localQuote.listingInfo
                                        val currentListingTime = listing?.noticeDt
                                        // watched is true only when the cached news time and id
                                        // are both non-empty and either differs from the locally
                                        // stored news; with no local entry the first comparison is
                                        // already true, so the !! is never reached, e.g. time "t1"
                                        // and id "n1" with no local news give true.
                                        val currentListingTitle = listing?.noticeId

                                        // 与本地记录的新闻 & 公告比较，标记是否有变化
                                        localQuote.watched =
                                                (!newMarkerTime.isNullOrEmpty() && !newMarkerTitle.isNullOrEmpty()) && (newMarkerTime != localNews?.first?.newsDt || newMarkerTitle != localNews!!.first?.newsId)
                                        // alerted follows the same rule, using the listing notice
                                        // time and id against the second item of the local news
                                        // pair.
                                        localQuote.alerted =
                                                (!currentListingTime.isNullOrEmpty() && !currentListingTitle.isNullOrEmpty())
                                                        && (currentListingTime != localNews?.second?.noticeDt || currentListingTitle != localNews!!.second?.noticeId)
                                        // 更新插入
                                        result.add(localQuote)
                                    }
                                }
                                // 根据本次行情所属市场决定沿用缓存中的哪些提示配置
                                var displayType = -1
                                var displayInterval = 0L

                                // Display settings from the cached tips survive only when a Hong
                                // Kong quote not of type two was seen, priority and expiry only
                                // when a mainland quote was seen; otherwise the -1 and 0 defaults
                                // stay.
                                if (enableAHStock)
                                {
                                    displayType = tips.displayType
                                    displayInterval = tips.refreshInterval
                                }

                                var priority = -1
                                var expireTime = 0L
                                if (enableDomestic)
                                {
                                    priority = tips.priority
                                    expireTime = tips.expireTime
                                }
                                // The tips interval is the larger of the two, e.g. expiry 0 with
                                // no mainland quote and a display interval of 30 gives 30.
                                val interval = expireTime.coerceAtLeast(displayInterval)

                                // The index board comes from the cache, while the summary takes
                                // the larger of the cached and new versions together with the
                                // merged quote list.
                                Optional.of(StockPanel(TipsConfig(interval,
                                        expireTime,
                                        displayInterval,
                                        priority,
                                        displayType,
                                        tips.vipTips,
                                        tips.normalTips,
                                        tips.count,
                                        enableAHStock,
                                        enableDomestic,
                                        enableHongKong2),
                                        oldData.indexBoard,
                                        PortfolioData(maxOf(oldData.summary.version, portfolioData.version), result)))
                            }
                        }
                    }
                }
            }
            // Optional.get throws if the panel is absent; with a cache the two are merged through
            // mergeData using the network index board, otherwise the network panel is returned as
            // is.
            1 -> (t as Optional<StockPanel>).get().let { netBean ->
                owner.cachedBean?.let { owner.mergeData(it, netBean, netBean.indexBoard) }
                        ?: netBean
            }
            2 ->
            {
                (t as StockPageModel)
                        .let { model ->
                            model.lowerPanel
                                    .run {
                                        // Without codes the watchlist is fetched with an empty
                                        // list and both flags true, and its result is mapped by
                                        // ViewUpdateTask given 6, the model and this lower panel;
                                        // otherwise the lower panel is wrapped, so this kind
                                        // always yields a Single.
                                        if (model.codes == null)
                                        {
                                            SingleMap(owner.fetchWatchlist(emptyList(),
                                                    true,
                                                    true),
                                                    ViewUpdateTask(owner,
                                                    6,
                                                    model,
                                                    this))
                                        }
                                        else Single.just(this)
                                    }
                        }
            }
            // Compares the new panel with the cache for change colours without storing it.
            3 -> (t as StockPanel).also { owner.refreshChangeColors(owner.cachedBean, it) }
            // Kind 4 and every unlisted kind make the panel the new cachedBean.
            4 ->
            {
                val bean = t as StockPanel
                owner.cachedBean = bean
                bean
            }
            else ->
            {
                val bean = t as StockPanel
                owner.cachedBean = bean

                bean
            }
        }
    }
}

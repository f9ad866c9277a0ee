/*
 * Finishes watchlist pipeline stages by kind and returns the panel to show, without itself
 * assigning cachedBean. Kind 0 records the server panel's summary and re-adds the previously
 * cached stocks to the watchlist service; kinds 1 and 4 produce a placeholder panel when nothing
 * arrived; kinds 2 and 3 compare against the cache; all other kinds sync the network panel and
 * merge it over the cache.
 */
package app.watchlist

import app.rx.functions.ResultMapper
import com.symetor.asia.watchlist.helper.WatchlistHelper
import com.google.common.base.Optional
import stock.PortfolioData
import stock.StockPanel
import stock.StockQuote
import stock.TipsConfig
import watchlist.sync.WatchlistSync

internal class QuoteTransformer(val owner: WatchlistRepository, val kind: Int) : ResultMapper
{
    override fun apply(t: Any): Any
    {
        return when (kind)
        {
            0 ->
            {
                val update = t as Optional<StockPanel>
                // The cache is read before syncing; the casts require the owner to be a
                // WatchlistViewModel2, and suspended is cleared even when no cache existed.
                val bean = owner.cachedBean
                update.get().also { newData ->
                    // 更新本地同步时间戳
                    WatchlistSync.syncWatchlist(newData.summary)
                    bean?.let {
                        val items = it.summary.stocks.map { quote -> WatchlistViewModel2.buildOrderItem(quote) }

                        (owner as WatchlistViewModel2).watchlistService.addStocks(false, *items.toTypedArray())
                    }
                }.also { (owner as WatchlistViewModel2).suspended = false }
            }
            1 ->
            {
                val domestic = t as Optional<StockPanel>
                // A present panel is compared with itself; an absent one yields an empty tips
                // config, the default index list and an empty portfolio with version -1.
                if (domestic.isPresent) domestic.get().also {
                    owner.refreshChangeColors(
                        it,
                        it
                    )
                }
                else StockPanel(
                        TipsConfig(),
                        WatchlistHelper.buildDefaultIndexes(owner.application),
                        PortfolioData(-1, emptyList<StockQuote>())
                )
            }
            2 -> (t as StockPanel).also { owner.refreshChangeColors(owner.cachedBean, it) }
            3 -> (t as StockPanel).also { owner.refreshChangeColors(owner.cachedBean, it) }
            4 ->
            {
                val domestic = t as Optional<StockPanel>
                if (domestic.isPresent) domestic.get().also {
                    owner.refreshChangeColors(
                        it,
                        it
                    )
                }
                else StockPanel(
                        TipsConfig(),
                        WatchlistHelper.buildDefaultIndexes(owner.application),
                        PortfolioData(-1, emptyList<StockQuote>())
                )
            }
            else ->
            {
                (t as Optional<StockPanel>).get()
                        .let { net ->
                            // 更新本地同步时间戳
                            WatchlistSync.syncWatchlist(net
                                    .summary)
                            // 与内存缓存合并
                            owner.cachedBean?.let { cached ->
                                owner.mergeData(
                                        net,
                                        cached,
                                        net.indexBoard,
                                        false)
                            } ?: net
                        }
            }
        }
    }
}

/*
 * Takes a StockPanel result and, by kind, either stores it as the repository's cachedBean (kinds 0
 * to 3, kind 1 also recording its summary through WatchlistSync) or compares it with the cached
 * panel; the panel is returned unchanged either way.
 */
package app.watchlist

import app.rx.functions.ResultMapper
import stock.StockPanel
import watchlist.sync.WatchlistSync

internal class QuoteErrorHandler(val owner: WatchlistRepository, val kind: Int) : ResultMapper
{
    override fun apply(t: Any): StockPanel
    {
        val bean = (t as StockPanel)

        when (kind)
        {
            0 ->
            {
                owner.cachedBean = bean
            }
            1 ->
            {
                owner.cachedBean = bean
                // 更新本地同步时间戳
                WatchlistSync.syncWatchlist(bean.summary)
            }
            3 ->
            {
                owner.cachedBean = bean
            }
            2 ->
            {
                owner.cachedBean = bean
            }
            else ->
            {
                // Any other kind leaves cachedBean as it is and only passes the old and new panels
                // to refreshChangeColors.
                owner.refreshChangeColors(owner.cachedBean, bean)
            }
        }
        return bean
    }
}

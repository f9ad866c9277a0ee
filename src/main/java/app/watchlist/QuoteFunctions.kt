package app.watchlist

import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.watchlist.Watchlist
import com.symetor.asia.network.model.watchlist.WatchlistStockItem
import watchlist2.WatchlistResponse

/**
 * Steps of the local watchlist chains (a switch-lambda class): kind 3 turns the persisted
 * watchlist into the server's Watchlist shape (codes and names only, no prices); kinds 2 and 4 log.
 */
class QuoteFunctions(private val kind: Int) : ResultMapper, ResultConsumer {

    override fun apply(t: Any?): Any {
        val response = t as WatchlistResponse
        val items = response.watchlist.orEmpty().map {
            WatchlistStockItem(
                it.stockCode, null, null, null, null, null, it.marketCode,
                it.simplifiedName ?: it.traditionalName, it.englishName, null, it.stockType, null,
                null, null, it.isRemind, null, null, null, null, null
            )
        }
        return Watchlist(items, response.version?.toString())
    }

    override fun accept(t: Any?) {
        when (kind) {
            2 -> Logs.info("load local recent watch stock success")
            else -> Logs.error("load local watchlist failed, error = $t")
        }
    }
}

/*
 * Runs one of three jobs on whichever thread calls it, picked by taskId. It asks the recommend
 * fragment's view model for more recommended info, stores a WatchlistResponse as encrypted JSON in
 * secure preferences, or turns StockItems into watchlist records and writes them through
 * AppUtils.updateWatchlist. It always returns Unit, so it fits Callable<Any>, as
 * RecommendLoadMoreCallback uses it inside SingleFromCallable.
 */
package app.observer

import android.content.SharedPreferences
import com.symetor.asia.middleware.database.WatchlistStockRecord
import app.helper.AppUtils
import app.model.StockItem
import app.widget.JsonHelper
import com.symetor.asia.base.BaseApp
import com.symetor.asia.information.recommend.RecommendFragment
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider
import com.belnorex.securestorage.SecureStorage
import java.util.concurrent.Callable
import watchlist2.WatchlistResponse

// the type of payload depends on taskId
class BackgroundTask(private val payload: Any?, private val taskId: Int) : Callable<Any> {

    override fun call(): Any {
        when (taskId) {
            0 -> {
                val fragment = payload as RecommendFragment
                fragment.apply {
                    recommendViewModel.getMoreRecommendedInfo()
                }
            }

            1 -> {
                val watchlist = payload as WatchlistResponse
                // The whole response is serialized with the shared Gson instance before being
                // stored under a single key.
                val json = JsonHelper.gson.toJson(watchlist)
                // the key is encoded and the value encrypted by the secure store
                val store = BaseApp.getSecureStore()
                val editor: SharedPreferences.Editor = store.prefs.edit()
                editor.putString(store.encodeKey("CCBA_WATCHLIST"), SecureStorage.encryptValue(store, json))
                // apply queues the write and returns without waiting for it to reach disk.
                editor.apply()
            }

            else -> {
                // Any taskId other than 0 and 1 takes this path. map keeps the input order, and an
                // empty list yields an empty record list.
                val stocks = payload as MutableList<StockItem>
                val result = stocks.map { model ->
                    WatchlistStockRecord().apply {
                        stockMark = model.stockMark
                        marketCode = model.marketCode
                        stockCode = model.stockCode
                        stockType = model.stockType
                        stockNameEnglish = model.englishName
                        stockNameTraditional = model.traditionalName
                        stockNameSimplified = model.simplifiedName
                    }
                }
                // The mapped records are copied into a new ArrayList before being handed to the
                // DAO update.
                AppUtils.updateWatchlist(WatchlistDaoProvider.stockRecordDao, ArrayList(result))
            }
        }
        // A non-null value is returned because RxJava's fromCallable treats a null result as an
        // error.
        return Unit
    }
}

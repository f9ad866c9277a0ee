/*
 * Runs one of three background loads, chosen by the constructor's type, on whatever thread invokes
 * this Callable. Type 0 refreshes broker names, subscribes to the trade-account query, registers
 * push for the current user id and returns the result of the news-key subscription. Type 1 returns
 * the spread list loaded with the argument "4". Any other value reads the recent watchlist records
 * and returns them as stock items.
 */
package com.symetor.asia.app

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.database.WatchlistRecentRecordDao
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.StockPriceSpreadManager
import com.symetor.asia.middleware.net.wrapper.NewsFileApi
import com.symetor.asia.middleware.push.PushRegistrar
import com.symetor.asia.network.model.watchlist.WatchlistStockItem
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider
import com.symetor.asia.middleware.database.WatchlistRecentRecord
import org.greenrobot.greendao.query.QueryBuilder
import io.reactivex.internal.functions.Functions
import app.widget.AppLanguage
import java.util.concurrent.Callable

/**
 * 后台数据加载子任务
 *
 * @param type 0: update current account info & broker names from backend, 1: update stock price spread, otherwise: load recent watchlist records.
 */
class BackgroundLoadTask(val type:Int) : Callable<Any?> {
    override fun call(): Any? {
        when (type){
            0 -> {
                CommonDialogHelper.refreshBrokerNames()
                val am: AccountManager = AccountManager.getInstance()
                // The query stores the accounts itself; errors go to RxJavaPlugins.
                am.queryTradeAccountInfo().subscribe(Functions.emptyConsumer(), Functions.ERROR_CONSUMER)
                PushRegistrar.registerPush(AccountManager.getInstance().accountProvider.getUserId())
                return NewsFileApi.subscribeToKeys()
            }
            1 -> return StockPriceSpreadManager.loadSpreadList("4")
            else -> {
                val dao: WatchlistRecentRecordDao = WatchlistDaoProvider.recentRecordDao
                val watchlistRecords = ArrayList<WatchlistRecentRecord>()
                try {
                    val query: QueryBuilder<WatchlistRecentRecord> = dao.queryBuilder()
                    // Sorting newest first by UpdateTime means take(20) below keeps the 20 most
                    // recently updated records.
                    query.orderDesc(WatchlistRecentRecordDao.Properties.UpdateTime)
                    watchlistRecords.addAll(query.list())
                } catch (e: Exception) {
                    Logs.facade.error("database query watchlist stock record failed, error = %s", e)
                }

                // Each record fills only the code, market code, display name, second code slot and
                // stock type; every other constructor argument is null. The name follows the
                // language at call time: simplified Chinese when AppLanguage.isChinese(),
                // otherwise English. For example, 25 stored records yield 20 items.
                return watchlistRecords.take(20).map {
                    WatchlistStockItem(
                            it.stockCode,
                            null,
                            null, null, null, null, it.marketCode,
                            if (AppLanguage.isChinese()) it.stockNameSimplified else it.stockNameEnglish,
                            it.stockCode, null,
                            it.stockType, null, null, null, null,
                    null, null, null, null,
                    null)
                }
            }
        }
    }
}

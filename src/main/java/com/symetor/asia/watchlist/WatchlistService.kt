/*
 * Keeps a watchlist of at most 20 stocks as a JSON WatchlistResponse string under one secure-store
 * key, with per-stock rows kept in two DAO tables. Each method that reads the list parses that
 * string again and treats a parse failure as a missing list. addToWatchlist and removeStockCodes
 * build a new list with the stored version plus one. They pass it to WatchlistHelper.syncWatchlist
 * and then loadWatchlist, and post a WatchlistStatus sticky event so listeners refresh. addStock,
 * updateStock and saveStock touch only the database rows, never the JSON list.
 */
package com.symetor.asia.watchlist

import android.content.Context

import cn.belnorex.logger.Logs

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.core.WatchlistStatus
import com.symetor.asia.middleware.database.WatchlistRecentRecordDao
import com.symetor.asia.middleware.database.WatchlistStockRecordDao
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.market.DeleteStockRemindReq
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider
import com.symetor.asia.watchlist.helper.WatchlistHelper
import com.google.gson.JsonParseException

import com.symetor.asia.middleware.database.WatchlistRecentRecord
import com.symetor.asia.middleware.database.WatchlistStockRecord

import app.event.StickyEventBus

import io.reactivex.Single
import io.reactivex.disposables.Disposables

import app.widget.JsonHelper

import app.model.StockItem
import app.model.WatchlistStore

import app.rx.schedulers.SchedulerProvider

import app.hex.StringUtils

import watchlist2.WatchlistResponse
import watchlist2.WatchlistStock

/**
 * ARouter finds this provider by this path; init does nothing, so the instance needs no setup
 * before use.
 */
@Route(path = "/watchlist/provider/WatchlistService")
class WatchlistService : WatchlistStore, IProvider {

    override fun init(context: Context?) {
    }

    /**
     * Returns true when every remaining candidate fit or none were left, and false when the list
     * was full or the candidates were trimmed. For example, with 17 stored and 5 new candidates, 3
     * slots are free, the first 3 are added and the result is false.
     */
    override fun addStocks(isFirstExec: Boolean, vararg stockMarks: StockItem): Boolean {
        // A missing key gives the default, and the elvis operator also covers a null from the
        // store.
        val watchlistPersist = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
        val watchlistResponse = try {
            JsonHelper.gson.fromJson(watchlistPersist, WatchlistResponse::class.java)
        } catch (e: JsonParseException) {
            Logs.e("get watchlist persist JsonParseException ,text is $watchlistPersist")
            null
        }
        // A null response or null list falls back to a fresh mutable list, which addToWatchlist
        // then grows in place.
        val addList = watchlistResponse?.watchlist?.filterNotNull()?.toMutableList() ?: ArrayList()
        //收藏列表已有的股票过滤
        val set = mutableSetOf<String>()
        addList.forEach { set.add(it.stockMark ?: "") }
        // Stored entries with a null stockMark were added to the set as "", and candidates are
        // dropped if already stored or if MarketUtils.isTypeTwo accepts their type.
        val stockFilterList = stockMarks.filter { !set.contains(it.stockMark) && !MarketUtils.isTypeTwo(it.stockType) }  //过滤
        if (stockFilterList.isEmpty()) {
            Logs.i("add stock to watchlist orderly failed, stock list is empty")
            return true
        }
        //收藏列表已有20支
        if (addList.size == 20) {
            Logs.i("add stock to watchlist orderly failed, watchlist oversize")
            return false
        }
        // addIndex is the number of free slots left under the 20-stock cap.
        val addIndex = 20 - addList.size
        if (addIndex >= stockFilterList.size) {
            // The new version is the stored version plus one, or 1 when there is no stored
            // response or version.
            addToWatchlist(isFirstExec, watchlistResponse?.version?.plus(1) ?: 1, addList, stockFilterList)
            return true
        } else {
            addToWatchlist(isFirstExec, watchlistResponse?.version?.plus(1) ?: 1, addList, stockFilterList.take(addIndex))
            return false
        }
    }

    override fun removeStocks(vararg stockMarks: StockItem): Boolean {
        return addStocks(true, *stockMarks)
    }

    /**
     * The row key is marketCode followed by stockCode, so market "A" with code "1" gives "A1";
     * updateTime is always set to the current time.
     */
    override fun addStock(marketCode: String, stockCode: String, stockType: String, chineseName: String?, traditionalName: String?, englishName: String?) {
        val recentRecord = WatchlistRecentRecord()
        recentRecord.stockMark = marketCode + stockCode
        recentRecord.stockNameSimplified = chineseName
        recentRecord.stockNameTraditional = traditionalName
        recentRecord.stockNameEnglish = englishName
        recentRecord.stockCode = stockCode
        recentRecord.marketCode = marketCode
        recentRecord.stockType = stockType
        recentRecord.updateTime = System.currentTimeMillis()
        val recentRecordDao = WatchlistDaoProvider.recentRecordDao
        try {
            val oldRecorde = recentRecordDao.queryBuilder()
                .where(WatchlistRecentRecordDao.Properties.StockMark.eq(recentRecord.stockMark))
                .list()
                .firstOrNull()
            //数据库已有数据
            if (oldRecorde != null) {
                // Reusing the old id makes insertOrReplace overwrite that row rather than add a
                // second one for the same stockMark. Empty or null names keep the stored ones, so
                // a call without names does not erase them.
                recentRecord.id = oldRecorde.id
                if (recentRecord.stockNameEnglish.isNullOrEmpty()) {
                    recentRecord.stockNameEnglish = oldRecorde.stockNameEnglish
                }
                if (recentRecord.stockNameSimplified.isNullOrEmpty()) {
                    recentRecord.stockNameSimplified = oldRecorde.stockNameSimplified
                }
                if (recentRecord.stockNameTraditional.isNullOrEmpty()) {
                    recentRecord.stockNameTraditional = oldRecorde.stockNameTraditional
                }
            }
            recentRecordDao.insertOrReplace(recentRecord)
        } catch (e: Exception) {
            // Any database error is logged and swallowed, and the caller gets no signal.
            Logs.e("database update watchlist stock record failed, error = %s", e)
        }
    }

    /**
     * Uses an exact string match against the stored marks; it returns false when the list is
     * missing or cannot be parsed.
     */
    override fun containsStock(stockMark: String): Boolean {
        val watchlistPersist = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
        val watchlistResponse = try {
            JsonHelper.gson.fromJson(watchlistPersist, WatchlistResponse::class.java)
        } catch (e: JsonParseException) {
            Logs.e("get watchlist persist JsonParseException ,text is $watchlistPersist")
            null
        }
        val watchlistA = watchlistResponse?.watchlist
        if (watchlistResponse != null && watchlistA != null) {
            watchlistA.filterNotNull().forEach {
                if (stockMark == it.stockMark) {
                    return true
                }
            }
        }
        return false
    }

    override fun removeStockCodes(vararg stockMarks: String?): Boolean {
        val persistManager = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
        val watchlistResponse = try {
            JsonHelper.gson.fromJson(persistManager, WatchlistResponse::class.java)
        } catch (e: JsonParseException) {
            Logs.e("get watchlist persist JsonParseException ,text is $persistManager")
            null
        }
        // The set removes repeated requested marks, so marks passed twice are counted once in the
        // final comparison.
        val stockMarkSet = stockMarks.toHashSet()
        val watchlistA = watchlistResponse?.watchlist
        if (watchlistResponse != null && watchlistA != null) {
            val old = watchlistA.filterNotNull()
            var updateFlag = false
            val newStockList = ArrayList<WatchlistStock>()
            for (stockItem in old) {
                if (stockMarkSet.contains(stockItem.stockMark)) {
                    updateFlag = true
                } else {
                    newStockList.add(stockItem)
                }
            }
            // When nothing matched, nothing is synced, no request is sent and no event is posted.
            if (updateFlag) {
                WatchlistHelper.syncWatchlist(watchlistResponse.version?.plus(1) ?: 1, newStockList)
                // 删除股票提醒
                if (!AccountManager.instance.accountProvider.isLoggedIn()) {
                    Disposables.empty()
                } else {
                    // Every requested mark is joined with commas, including marks that were not in
                    // the list. The call runs on the io scheduler, and both its result and its
                    // errors are ignored.
                    val request = DeleteStockRemindReq().setSym(StringUtils.joinArray(",", null, *stockMarks) ?: "")
                    Logs.i("start delete stock remind, ${request.getPrintableParam()}")
                    ApiProviders.marketApi().deleteStockRemind(request.query)
                            .subscribeOn(SchedulerProvider.io)
                            .flatMap { Single.just(it) }
                            .subscribe({ }, { })
                }
                // Loads the same version and list that were just passed to syncWatchlist, so the
                // two stay in step.
                WatchlistHelper.loadWatchlist(WatchlistResponse(watchlistResponse.version?.plus(1)
                        ?: 1, newStockList))
                // 刷新收藏事件
                StickyEventBus.getInstance().postImmediately(WatchlistStatus.DELETE_WATCHLIST)
            }
            // For example, a request for A and B where only A is stored removes A but returns
            // false (1 removed against 2 requested).
            return old.size - newStockList.size == stockMarkSet.size
        }
        return false
    }

    /**
     * The three name fields of each returned StockItem are null, and null codes or marks become
     * "".
     */
    override fun getSelectedStocks(): List<StockItem> {
        val watchlistStr = BaseApp.getSecureStore().getString("CCBA_WATCHLIST", "") ?: ""
        val watchlistArrayList = try {
            JsonHelper.gson.fromJson(watchlistStr, WatchlistResponse::class.java)
        } catch (e: JsonParseException) {
            Logs.e("get watchlist persist JsonParseException ,text is $watchlistStr")
            null
        }
        return watchlistArrayList?.watchlist?.filterNotNull()?.map {
            StockItem(
                    it.stockMark ?: "",
                    it.marketCode ?: "",
                    it.stockCode ?: "",
                    it.stockType ?: "",
                    null, null, null)
        } ?: emptyList()
    }

    /**
     * Returns the free slots, not the stored count: 15 stored gives 5, and more than 20 is floored
     * to 0.
     */
    override fun getStockCount(): Int = (20 - getSelectedStocks().size).takeIf { it >= 0 }
            ?: 0

    /**
     * The chain deletes the stock-record table, then the recent-record table, then blanks the list
     * key, and each step runs only if the step before it succeeded. With no scheduler it runs on
     * the calling thread; onErrorReturn swallows failures, and no event or WatchlistHelper sync
     * follows.
     */
    override fun clearStocks() {
        Single.fromCallable { WatchlistDaoProvider.stockRecordDao.deleteAll() }
                .map { WatchlistDaoProvider.recentRecordDao.deleteAll() }
                .map { BaseApp.getSecureStore().edit().putString("CCBA_WATCHLIST", "").apply() }
                .onErrorReturn { }
                .subscribe()
    }

    /**
     * Only an existing row for stockMark is updated with the news id and date; an unknown mark is
     * a no-op.
     */
    override fun updateStock(stockMark: String, newsId: String, newsDate: String) {
        val stockRecordDao = WatchlistDaoProvider.stockRecordDao
        try {
            val watchlistStockRecord = stockRecordDao.queryBuilder()
                .where(WatchlistStockRecordDao.Properties.StockMark.eq(stockMark))
                .list()
                .firstOrNull()
            watchlistStockRecord?.let {
                it.newsId = newsId
                it.newsDt = newsDate
                stockRecordDao.insertOrReplace(it)
            }
        } catch (e: Exception) {
            Logs.ew("database update watchlist stock new id error", e)
        }
    }

    /**
     * Works like updateStock but sets the notice fields instead of the news fields.
     */
    override fun saveStock(stockMark: String, noticeId: String, noticeDate: String) {
        val stockRecordDao = WatchlistDaoProvider.stockRecordDao
        try {
            val watchlistStockRecord = stockRecordDao.queryBuilder()
                .where(WatchlistStockRecordDao.Properties.StockMark.eq(stockMark))
                .list()
                .firstOrNull()
            watchlistStockRecord?.let {
                it.noticeId = noticeId
                it.noticeDt = noticeDate
                stockRecordDao.insertOrReplace(it)
            }
        } catch (e: Exception) {
            Logs.ew("database update watchlist stock notice id error", e)
        }
    }

    /**
     * With isFirstExec the new stocks are placed at the front in their input order, so stored [X]
     * plus [A, B] gives [A, B, X]; otherwise they are appended, giving [X, A, B]. addedList is
     * mutated in place.
     */
    private fun addToWatchlist(isFirstExec: Boolean, version: Long, addedList: MutableList<WatchlistStock>, stocks: List<StockItem>) {
        if (isFirstExec) {
            for (item in stocks.asReversed()) {
                addedList.add(0, WatchlistStock(item.stockMark, item.stockCode, item.marketCode, item.stockType, item.simplifiedName, item.traditionalName, item.englishName, null))
            }
        } else {
            addedList.addAll(stocks.map { WatchlistStock(it.stockMark, it.stockCode, it.marketCode, it.stockType, it.simplifiedName, it.traditionalName, it.englishName, null) }
            )
        }
        WatchlistHelper.syncWatchlist(version, addedList)
        // One stock-record row per added stock is written with only stockMark set; without a
        // scheduler this runs on the calling thread before loadWatchlist.
        Single.fromCallable {
            stocks.forEach {
                val stockRecord = WatchlistStockRecord()
                stockRecord.stockMark = it.stockMark
                WatchlistDaoProvider.stockRecordDao.insertOrReplace(stockRecord)
            }
        }.subscribe()
        WatchlistHelper.loadWatchlist(WatchlistResponse(version, addedList))
        // 刷新收藏事件
        StickyEventBus.getInstance().postImmediately(WatchlistStatus.ADD_WATCHLIST)
    }

}

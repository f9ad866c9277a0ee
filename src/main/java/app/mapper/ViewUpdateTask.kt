/*
 * Bundles several unrelated callbacks behind one class: kind picks the branch, and payload, first
 * and second hold that branch's inputs under different types. As a Consumer it logs a news
 * request, publishes home navigation or market-close tips, filters history orders, or otherwise
 * shows a stock reminder. As a Mapper it turns a news list response into FlagData or builds the
 * final watchlist panel. As a CallRunnable it invokes a stored dialog action. Each branch casts
 * its fields without checks, so the constructor arguments must match the kind used.
 */
package app.mapper

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.brief.data.GroupListHolder
import app.brief.data.NavEntry
import dialog.CallRunnable
import dialog.CommonDialog
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.order.OrderItem
import app.stock.cache.NewsListCache
import app.watchlist.WatchlistRepository
import app.watchlist.WatchlistViewModel2
import app.widget.JsonHelper
import renvonex.StockQuotesLoader
import cn.belnorex.logger.Logs
import com.symetor.asia.base.BaseApp
import com.symetor.asia.home.viewmodel.HomeNavViewModel
import com.symetor.asia.home.viewmodel.HomeTopTipsViewModel
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.news.NewsListData
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.market.stock.StockPageClickListener
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.FlagData
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.home.MarketCloseResp
import com.symetor.asia.network.model.home.NavResp
import com.symetor.asia.network.model.market.NewsListResp
import com.symetor.asia.network.model.market.RemindLastInfoResp
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.trade.orderstatus.viewmodel.HistoryOrderViewModel
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilter
import com.google.common.base.Optional
import io.reactivex.disposables.Disposable
import java.util.Collections
import stock.StockPageModel
import stock.StockPanel
import watchlist.sync.WatchlistSync
import cn.belnorex.ui.core.ActionClickListener

/**
 * ViewUpdateTask implementation of Consumer, CallRunnable, Mapper.
 */
class ViewUpdateTask(
    private val payload: Any?,
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Consumer<Any>, CallRunnable, Mapper<Any, Any> {

    /**
     * Sets kind 4, the history order filter branch of accept.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(first: HistoryOrderViewModel, second: List<trade.order.OrderFilter>, payload: String) : this(payload, 4, first, second)

    /**
     * Sets kind 5, the news list branch of apply.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(first: NewsListCache, payload: String, second: SecurityBasicInfo) : this(payload, 5, first, second)

    /**
     * Kind 3 has no branch of its own and reaches the else branch, as does any kind above 4.
     */
    override fun accept(value: Any) {
        when (kind) {
            0 -> {
                val marketCode = payload as String
                val stockCode = first as String
                val id = second as String
                Logs.info("start to getNewsDetailsData, marketCode = $marketCode, stockCode = $stockCode, id = $id")
            }
            1 -> {
                val viewModel = payload as HomeNavViewModel
                val topNavDisposable = first as Disposable
                val homeNavData = second as (Any?) -> Unit
                // A null list sets pageModel to null. Null entries are dropped, and a missing
                // title, jump URL or image becomes an empty string.
                val data = value as NavResp
                val items = data.list
                    ?.filterNotNull()
                    ?.map { NavEntry(it.title ?: "", it.jumpUrl ?: "", it.imgUrl ?: "") }
                    ?.let { GroupListHolder(it) }
                viewModel.pageModel.value = items
                // Disposing ends the stored subscription after one result, and the callback then
                // receives null rather than the data.
                topNavDisposable.dispose()
                homeNavData(null)
            }
            2 -> {
                val viewModel = payload as HomeTopTipsViewModel
                val disposable = first as Disposable
                val onHomeTipsData = second as (Any?) -> Unit
                val resp = value as MarketCloseResp
                // Clearing before addAll replaces the previous close items instead of appending to
                // them. A null list leaves them empty before the tips model is rebuilt.
                viewModel.marketCloseItems.clear()
                viewModel.marketCloseItems.addAll(resp.list?.filterNotNull() ?: listOf())
                viewModel.tipsLiveData.value = viewModel.buildTipsModel()
                disposable.dispose()
                onHomeTipsData(null)
            }

            4 -> {
                val sortOrder = first as HistoryOrderViewModel
                val orderTypes = second as List<trade.order.OrderFilter>
                val statusList = payload as String
                val orderList = value as List<OrderItem>
                // first is both the view model and the sorting input, and payload is the status
                // string. The result is tagged ORDER_FORM_FILTER for observers.
                val result = OrderFilter.OrderFilters.filterAndSort(sortOrder, orderList, orderTypes, statusList)
                sortOrder.filteredOrders.value = Pair("ORDER_FORM_FILTER", result)
            }
            else -> {
                val uin = payload as String
                val stockMark = first as String
                val items = second as StockQuotesLoader
                val survey = value as Map<String, RemindLastInfoResp>

                // The key is scoped per user and stock; for example, uin 42 and stockMark HK00700
                // give SKIN_STYLE_KEY_42_HK00700.
                val key = "SKIN_STYLE_KEY_${uin}_${stockMark}"
                val preSavedTimestamp = BaseApp.getPlainPrefs().getString(key, "") ?: ""
                // A reminder is shown only when its timestamp differs from the stored one. A
                // missing entry or a matching timestamp only logs an error.
                val currentRemind = survey[stockMark]?.takeIf { it.timeStamp != preSavedTimestamp }
                if (currentRemind != null) {
                    Logs.info("get stock last remind success")
                    val r = items.activity
                    showRemid(r, currentRemind.text ?: "", currentRemind.timeStamp ?: "")
                } else {
                    Logs.error("get stock last remind timeStamp is the same")
                }
            }
        }
    }

    /**
     * Kind 5 maps news data, and every other kind builds the watchlist panel.
     */
    override fun apply(value: Any): Any {
        when (kind) {
            5 -> {
                val newsCache = first as NewsListCache
                val pageId = payload as String?
                val info = second as SecurityBasicInfo
                val data = value as Data<*>
                val cache = newsCache.listCache
                // Success with a non-null list maps each item into a SecurityListInfoItem. Success
                // with a null list falls through to the generic failure result.
                if (data.isSuccess) {
                    val allData = (data.entity as NewsListResp).allData
                    if (allData != null) {
                        val size = allData.size
                        val list = ArrayList<SecurityListInfoItem>(size)
                        for (i in 0 until size) {
                            val item = allData[i]
                            val infoItem = SecurityListInfoItem(item.id, item.title, item.time)
                            infoItem.setNewsSource(item.newsSource).setType(item.type).setSource(item.source)
                                .setLink(item.link).setTimestamp(item.timestamp)
                            list.add(infoItem)
                        }
                        val newsData = NewsListData(list, "", true)
                        // 首页数据：记录最新一条并写入缓存
                        if (TextUtils.isEmpty(pageId)) {
                            val latest = list.firstOrNull()
                            if (latest != null && latest.id != null && latest.timestamp != null) {
                                // The newest item is the first in the list, and it is recorded
                                // only when both its id and timestamp are present.
                                WatchlistServiceHolder.watchlistService.updateStock(info.stockMark, latest.id, latest.timestamp)
                            }
                            val cacheKey = "NEWS_LIST" + info.securityCode
                            // Emptiness is checked before the cache is overwritten, so clear_cache
                            // is flagged only when an earlier cached copy existed. The first load
                            // returns plain FlagData.
                            val empty = TextUtils.isEmpty(cache.getString(cacheKey))
                            cache.put(cacheKey, JsonHelper.gson.toJson(newsData))
                            if (!empty) {
                                Logs.info("requestNewsListInformationInfo from cache success")
                                return FlagData(data.code, data.error, newsData, "clear_cache")
                            }
                        }
                        Logs.info("requestNewsListInformationInfo from net success")
                        return FlagData(data.code, data.error, newsData)
                    }
                } else if (data.code == -1) {
                    Logs.error("requestNewsListInformationInfo failed, error code = %s", -1)
                    return FlagData(0, data.error, NewsListData(emptyList(), "", true))
                }
                // Failures reach subscribers as FlagData with an empty list rather than as errors.
                Logs.error("requestNewsListInformationInfo failed, error = %s", data.error)
                return FlagData(data.code, data.error, NewsListData(emptyList(), "", true))
            }
            else -> {
                val kindIndex = payload as WatchlistViewModel2
                val requestBean = first as StockPageModel
                val viewModel = second as StockPanel
                val optional = value as Optional<StockPanel>

                val isLoopBack = kindIndex.suspended
                val upperPanel = requestBean.upperPanel
                // optional.get() needs a present value, and an absent Optional throws here.
                val bottomValue = optional.get()
                // The watchlist is synced from the bottom panel's summary before either path
                // builds the result.
                WatchlistSync.syncWatchlist(bottomValue.summary)
                // 根据标志构建最终的panel
                val finalPanel = if (isLoopBack) {
                    upperPanel?.let {
                        kindIndex.watchlistService.addStocks(false, *it.summary.stocks
                            .map { stockItem -> WatchlistViewModel2.buildOrderItem(stockItem) }
                            .toTypedArray())
                    }
                    kindIndex.suspended = false
                    bottomValue
                } else {
                    // Otherwise the bottom panel is merged with second, then with the upper panel
                    // if present. isLoopBack is always false on this path.
                    kindIndex.mergeData(bottomValue, viewModel, bottomValue.indexBoard).let { defaultPanel ->
                        upperPanel?.let {
                            kindIndex.mergeData(defaultPanel, it, defaultPanel.indexBoard, false, isLoopBack)
                        } ?: defaultPanel
                    }
                }

                return finalPanel
            }
        }
    }

    /**
     * Shows the reminder bar on the stock page with date as its text. The clear icon gets an
     * ActionClickListener carrying the account number and the timestamp, and the text gets
     * StockPageClickListener with 0.
     */
    private fun showRemid(activity: MarketStockActivity, date: String, timeStamp: String) {
        val accountNumber = AccountManager.getInstance().accountProvider.getAccountNum()
        val remindClose = activity.findViewById<View>(R.id.rl_stock_tips_layout)
        remindClose.visibility = View.VISIBLE
        remindClose.findViewById<View>(R.id.iv_remind_clear).setOnClickListener(
            ActionClickListener(
                activity,
                accountNumber,
                timeStamp,
                1
            )
        )
        val remindInfo = remindClose.findViewById<TextView>(R.id.tv_remind_content)
        remindInfo.setOnClickListener(StockPageClickListener(activity, 0))
        // 设置内容一致不刷新
        if (remindInfo.text != date) {
            remindInfo.text = date
            remindInfo.requestFocus()
            remindInfo.isSelected = true
        }
    }

    /**
     * Runs the stored dialog action with first as the Context and second as the dialog. A null
     * payload makes this a no-op, but first and second are still cast.
     */
    override fun call() {
        val action = payload as ((Context, CommonDialog) -> Unit)?
        val context = first as Context
        val index = second as CommonDialog
        action?.invoke(context, index)
    }
}

/*
 * Implements one callback that works as an RxJava Consumer (accept), an RxJava Function (apply)
 * and a CallRunnable (call), choosing its behaviour from the integer kind. The three captured
 * values owner, first and second are cast to a different type in each branch, so a callback must
 * be built with the kind and value types the chosen branch expects, or a ClassCastException
 * follows when it runs. accept handles kinds 0, 1, 3, 4 and 5, and any other kind falls to its hot
 * rank branch. apply handles kinds 7 and 8, and any other kind falls to its watchlist branch. call
 * ignores kind.
 */
package com.symetor.asia.middleware.jockey.provider

import android.content.Context
import android.text.TextUtils
import dialog.CallRunnable
import dialog.DialogCallback
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.news.NewsListData
import com.symetor.asia.market.presenter.HotRankViewModel
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.FlagData
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.market.HotRankData
import com.symetor.asia.network.model.market.NoticeListResp
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.resource.widget.SkinDialog
import com.symetor.asia.trade.orderstatus.OrderOperatorService
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderState
import com.symetor.asia.trade.shortcut.portfolio.PortfolioHolding
import com.symetor.asia.trade.shortcut.portfolio.PortfolioShortcutViewModel
import com.google.common.base.Optional
import app.widget.AppLanguage
import app.widget.JsonHelper
import jockey.web.JockeyPayloads
import model.dto.ApiResponse
import model.dto.HoldingsResponse
import model.dto.MarketStockGroup
import model.dto.QuoteTimeInfo
import model.dto.StockItem
import kotlin.Pair
import app.stock.cache.NewsListCache
import trade.model.DateFilter
import org.json.JSONObject
import stock.StockPanel
import app.model.PortfolioContract
import app.hex.StringUtils
import network.request.RequestJson
import app.watchlist.WatchlistViewModel2
import java.util.ArrayList
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeoutException

/**
 * Shared callback whose behaviour is chosen by [kind]; the captured values
 * are held in [owner], [first] and [second].
 */
class TaggedCallback(
    val owner: Any?,
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : Consumer<Any?>, CallRunnable, Function<Any?, Any?> {

    /**
     * Fixes kind to 4 and stores the view model as owner, the market type as first and the action
     * as second, the order that the kind 4 branch of accept casts them in.
     */
    constructor(viewModel: PlaceOrderState, marketType: String, successAction: (DateFilter) -> Unit) :
        this(viewModel, 4, marketType, successAction)

    /**
     * Fixes kind to 5 with the error function as owner, so the argument order differs from the
     * primary constructor's field order.
     */
    constructor(function: (Throwable) -> Unit, viewModel: PortfolioShortcutViewModel, accountId: String) :
        this(function, 5, viewModel, accountId)

    /**
     * The meaning of value depends on kind: a Throwable for 0, 3 and 5, a DateFilter for 4 and
     * HotRankData for the fallback branch; kind 1 never reads value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val callback = owner as JockeyPayloads
                val request = second as RequestJson
                val error = value as Throwable
                // A timeout is answered with code 1 and any other error with code 2, so the web
                // side can tell the two apart; a null request id becomes an empty string in both.
                if (error is TimeoutException) {
                    val reqId = request.getId()
                    Logs.info("jockey requestTimeOut reqId = $reqId, msg = request timeout")
                    val response = ApiResponse(reqId ?: "", 1, "request timeout", "")
                    // The response is serialized with Gson and parsed back into a JSONObject,
                    // because respond takes a JSONObject.
                    callback.respond(JSONObject(JsonHelper.gson.toJson(response)))
                } else {
                    val reqId = request.getId()
                    val msg = error.message ?: "request not launch for unknown reason"
                    Logs.info("jockey requestUnavailable reqId = $reqId, msg = $msg")
                    val response = ApiResponse(reqId ?: "", 2, msg, "")
                    callback.respond(JSONObject(JsonHelper.gson.toJson(response)))
                }
            }

            1 -> {
                val provider = first as PortfolioContract
                val onResult = second as (String) -> Unit
                // Each map entry becomes one MarketStockGroup keyed by the same key, in the map's
                // iteration order.
                val guideModels = provider.getMarketData("")
                val marketStockGroups = ArrayList<MarketStockGroup>()
                for ((key, marketBean) in guideModels) {
                    val holdingItems = ArrayList<StockItem>(marketBean.stockBeanList.size)
                    for (item in marketBean.stockBeanList) {
                        // Each item carries its group's size as a string, so every item in a group
                        // of 3 stocks gets "3".
                        holdingItems.add(
                            StockItem(
                                item.baseBean.stockType,
                                item.baseBean.stockCode,
                                item.isDelay,
                                when {
                                    // English is checked first, then simplified, then traditional
                                    // Chinese; when none matches, the name is an empty string.
                                    AppLanguage.isEnglish() -> item.baseBean.englishName
                                    AppLanguage.isChinese() -> item.baseBean.chineseName
                                    AppLanguage.isTraditional() -> item.baseBean.traditionalName
                                    else -> ""
                                },
                                item.stockPrice,
                                marketBean.stockBeanList.size.toString(),
                                item.baseBean.marketType,
                                item.currency,
                            )
                        )
                    }
                    marketStockGroups.add(MarketStockGroup(key, holdingItems))
                }
                // Quote times are read once, after all groups are built, and shared by the whole
                // response.
                val portfolioQuote = provider.getPortfolioQuote()
                val quoteTimeInfo = QuoteTimeInfo(
                    portfolioQuote.tip,
                    portfolioQuote.quoteTime,
                    portfolioQuote.hkQuoteTime,
                    portfolioQuote.shQuoteTime,
                )
                // The result reaches the caller only as a JSON string, never as objects.
                onResult(JsonHelper.gson.toJson(HoldingsResponse(marketStockGroups, quoteTimeInfo)))
            }

            3 -> {
                val callback = owner as OrderOperatorService
                val tradeAccountBean = first as TradeAccountBean?
                val onResult = second as (Throwable) -> Unit
                val error = value as Throwable
                // A missing account yields an empty account id rather than skipping the status
                // update.
                val accountId = tradeAccountBean?.accountNum.orEmpty()
                // The failure status is published before onResult runs, so observers see it even
                // if onResult throws.
                callback.status.value = Pair(accountId, Status.Failed(error))
                onResult(error)
                Logs.error("query today order failed, error = $error")
            }

            4 -> {
                val viewModel = owner as PlaceOrderState
                val marketType = first as String
                val successAction = second as (DateFilter) -> Unit
                val result = value as DateFilter
                val expireDates: List<Date> = result.dateList
                val orderTypes = result.selectedDates
                val lastSelectableExpireDate = viewModel.lastSelectableExpireDate
                // The dates are copied into a new list, so the value stored under marketType is a
                // separate list object from result.dateList.
                val list = ArrayList<Date>()
                list.addAll(expireDates)
                lastSelectableExpireDate.put(marketType, list)
                viewModel.lastSelectableOrderTypeList.put(marketType, orderTypes)
                // successAction runs only after both per-market entries have been stored, so it
                // can read them.
                successAction(result)
            }

            5 -> {
                val onError = owner as (Throwable) -> Unit
                val viewModel = first as PortfolioShortcutViewModel
                val accountId = second as String
                val error = value as Throwable
                // onError runs first; then the holding for this account is set with status 1.
                onError(error)
                viewModel.holdingLiveData.value = Pair(accountId, PortfolioHolding(status = 1))
            }

            else -> {
                // Reached by every kind that has no explicit branch above.
                val viewModel = owner as HotRankViewModel
                val marketId = first as String
                val listType = second as String
                val data = value as HotRankData
                // Status is set to Success before the rank data is applied.
                viewModel.statusLiveData.value = Status.Success
                viewModel.updateRank(marketId, listType, data)
            }
        }
    }

    /**
     * Kinds 7 and 8 turn a network Data response into a FlagData of news items; any other kind
     * resolves a watchlist panel update and returns its result.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any? {
        return when (kind) {
            7 -> {
                val repository = owner as NewsListCache
                val cursor = first as String?
                val securityInfo = second as SecurityBasicInfo
                val data = value as Data<*>
                val cache = repository.reportCache
                val result: FlagData<NewsListData>
                if (data.isSuccess()) {
                    val list = (data.entity as NoticeListResp).list
                    val size = list?.size ?: 0
                    val items = ArrayList<SecurityListInfoItem>(size)
                    // list!! is only reached when size is above zero, which requires list to be
                    // non-null.
                    for (i in 0 until size) {
                        val info = list!![i]
                        val item = SecurityListInfoItem(info.id, info.infoTitle, info.publishTime)
                        item.setType(info.noticeType)
                        item.setSource(info.media)
                        items.add(item)
                    }
                    val newsList = NewsListData(
                        items,
                        StringUtils.toStringOrEmpty(data.entity.langFlag),
                        false,
                    )
                    // First page: refresh the cached copy and flag that an earlier one existed
                    if (cursor == null) {
                        // The key is the prefix followed by the code, so code 00700 gives
                        // REPORT_LIST00700.
                        val key = "REPORT_LIST" + securityInfo.securityCode
                        // The cache is read before it is overwritten, so empty describes the
                        // earlier copy, not the one just stored.
                        val empty = TextUtils.isEmpty(cache.read(key))
                        cache.put(key, JsonHelper.gson.toJson(newsList))
                        if (!empty) {
                            Logs.info("requestReportListInformationInfo from cache success")
                            // The clear_cache flag is returned only on a first page when an
                            // earlier copy existed; later pages, with a non-null cursor, never
                            // touch the cache.
                            return FlagData(data.code, data.error, newsList, "clear_cache")
                        }
                    }
                    Logs.info("requestReportListInformationInfo from net success")
                    result = FlagData(data.code, data.error, newsList)
                } else if (data.code == -1) {
                    Logs.error("requestReportListInformationInfo failed, error code = %s", -1)
                    result = FlagData(0, data.error, NewsListData(Collections.emptyList(), "", false))
                } else {
                    Logs.error("requestReportListInformationInfo failed, error code = %s", data.error)
                    result = FlagData(data.code, data.error, NewsListData(Collections.emptyList(), "", false))
                }
                result
            }

            8 -> {
                val repository = owner as NewsListCache
                val pageFlag = first as String?
                val securityCode = second as String?
                val data = value as Data<*>
                // Uses the notice cache rather than the report cache that kind 7 uses.
                val cache = repository.noticeCache
                val result: FlagData<NewsListData>
                if (data.isSuccess()) {
                    val list = (data.entity as NoticeListResp).list
                    val size = list?.size ?: 0
                    val items = ArrayList<SecurityListInfoItem>(size)
                    for (i in 0 until size) {
                        val info = list!![i]
                        val item = SecurityListInfoItem(info.id, info.infoTitle, info.publishTime)
                            .setTimestamp(info.timestamp)
                        item.setType(info.noticeType)
                        items.add(item)
                    }
                    val newsList = NewsListData(
                        items,
                        StringUtils.toStringOrEmpty(data.entity.langFlag),
                        false,
                    )
                    // Here the first page is recognised by the flag "0", not by a null cursor as
                    // in kind 7.
                    if ("0" == pageFlag) {
                        // Remember the newest notice of this security
                        val latest = items.firstOrNull()
                        if (latest != null) {
                            val id = latest.id
                            if (id != null) {
                                val timestamp = latest.timestamp
                                if (timestamp != null) {
                                    // Saved only when the first item has both an id and a
                                    // timestamp; a null security code is saved as an empty string.
                                    WatchlistServiceHolder.watchlistService.saveStock(securityCode.orEmpty(), id, timestamp)
                                }
                            }
                        }
                        // A null securityCode is not replaced here, so the string template
                        // produces the key NOTICE_LISTnull.
                        val key = "NOTICE_LIST$securityCode"
                        val empty = TextUtils.isEmpty(cache.read(key))
                        cache.put(key, JsonHelper.gson.toJson(newsList))
                        if (!empty) {
                            Logs.info("requestNoticeListInformationInfo from cache success")
                            return FlagData(data.code, data.error, newsList, "clear_cache")
                        }
                    }
                    Logs.info("requestNoticeListInformationInfo from net success")
                    result = FlagData(data.code, data.error, newsList)
                } else if (data.code == -1) {
                    // Same mapping as kind 7: -1 becomes code 0 with an empty list.
                    val newsList = NewsListData(Collections.emptyList(), "", false)
                    Logs.error("requestNoticeListInformationInfo failed, error code = %s", -1)
                    result = FlagData(0, data.error, newsList)
                } else {
                    Logs.error("requestNoticeListInformationInfo failed, error code = %s", data.error)
                    result = FlagData(data.code, data.error, NewsListData(Collections.emptyList(), "", false))
                }
                result
            }

            else -> {
                // Reached by every kind other than 7 and 8.
                val callback = owner as WatchlistViewModel2
                val oldPanel = second as StockPanel
                val optional = value as Optional<StockPanel>
                // Guava's Optional.get throws when the value is absent, so an empty Optional fails
                // before resolveUpdate runs.
                val newPanel = optional.get()
                // first may be null, and apply returns whatever resolveUpdate returns.
                callback.resolveUpdate(first as MutableList<String>?, oldPanel, newPanel)
            }
        }
    }

    /**
     * Both casts to Context and SkinDialog run before the null check on the listener, so they must
     * hold even when owner is null; only the invoke is skipped.
     */
    override fun call() {
        val listener = owner as DialogCallback?
        val context = first as Context
        val dialog = second as SkinDialog
        listener?.invoke(context, dialog)
    }
}

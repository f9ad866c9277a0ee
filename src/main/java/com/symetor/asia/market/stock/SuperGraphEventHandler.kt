/*
 * Reacts to the stock page's main graph and to pushed market messages. A value selection and an
 * indicator tap both ask the activity's presenter for K-line data, and accept dispatches each
 * event-source message by id: 100 refreshes the quote and capital figures, 101 rebuilds the
 * twenty-row bid/ask book and the broker queue, and 102 adds or removes tick trades in the graph's
 * deal list. The quote branch leaves the previous close in stockDataContainer.sourceTag and the
 * latest price in stockDataContainer.stockCode. The book and trade branches color prices against
 * sourceTag, so their colors depend on a quote message having arrived first.
 */
package com.symetor.asia.market.stock

import android.view.View
import cn.belnorex.logger.Logs
import app.helper.NumberFormats
import app.hex.ParseUtils
import app.widget.JsonHelper
import com.symetor.asia.market.detail.warrants.WarrantsCheckedChangeListener
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import com.symetor.asia.network.model.market.BrokerBuy
import com.symetor.asia.network.model.market.EventSourceResp
import com.symetor.asia.network.model.market.LevelBean
import com.symetor.asia.network.model.market.MarketTickerResp
import stock.colors.StockColorUtil
import com.google.gson.reflect.TypeToken
import java.util.Locale

class SuperGraphEventHandler(
    private val activity: MarketStockActivity
) : indicator.OnIndicatorClickListener, market.graph.widget.IntegerCallback<Int>, io.reactivex.functions.Consumer<Any?> {

    override fun onValueSelected(value: Int?) {
        Logs.printLog("stock page super graph layout right click")
        // Only load when no start date has been set yet
        val startDate = activity.superGraphLayout.startDate
        if (!startDate.isNullOrEmpty()) {
            return
        }
        // Loads without a start date or callback, passing true as the last argument.
        activity.presenter.loadKLine(
            activity.marketCode,
            activity.stockCode,
            activity.stockType,
            activity.superGraphLayout.currentGraphType,
            activity.superGraphLayout.candleRight, null, null, true
        )
    }

    override fun accept(o: Any?) {
        // The cast throws for any payload that is not an EventSourceResp, null included, so the
        // stream feeding this consumer must emit only that type.
        val eventSourceResp = o as EventSourceResp
        when (eventSourceResp.id) {
            // 报价
            100 -> {
                // Quote data is a JSON array of string-keyed maps; only the first map is read,
                // with fields under the keys "1" to "7".
                val list = JsonHelper.gson.fromJson<List<Map<String?, String?>>>(
                    eventSourceResp.data,
                    object : TypeToken<List<Map<String?, String?>>>() {}.type
                )
                if (list == null || list.isEmpty()) {
                    return
                }
                val map: Map<String?, String?>? = list[0]
                if (map == null) {
                    return
                }
                val container = activity.stockDataContainer
                val context = container.activity
                // Without a price in key "1" the whole quote update is dropped and the view models
                // are left untouched.
                val price = map["1"] ?: return
                // The previous close comes from key "2" and falls back to 0 when it is absent or
                // unparseable.
                val prevClosePrice = ParseUtils.parseFloatOr(map["2"], 0f)
                // An unparseable price falls back to the previous close, so the comparison yields
                // 0 and the flat color; for example "10.5" against "10.2" yields 1 and the up
                // color.
                val priceCompare = ParseUtils.parseFloatOr(price, prevClosePrice).compareTo(prevClosePrice)
                val priceTextColor = StockColorUtil.getChangeTextColor(priceCompare, context)
                // At this point container.stockCode still holds the price from the previous quote
                // message, since it is overwritten below. The progress indicator therefore shows
                // only when both prices are known, neither is "--", and the price string changed;
                // "10.20" followed by "10.20" keeps it hidden.
                val isShowTimeProgress =
                    container.stockCode != null && "--" != price && "--" != container.stockCode && container.stockCode != price
                // Every view-model write is guarded, so a missing quoteViewModel skips the display
                // update while sourceTag and stockCode are still stored.
                container.quoteViewModel?.let {
                    it.stockName = NumberFormats.formatFloat(
                        ParseUtils.parseFloatOr(price, 0f),
                        3,
                        false
                    )
                }
                container.quoteViewModel?.let { it.priceColor = priceTextColor }
                container.quoteViewModel?.let {
                    // The price field is filled from key "6" and the change field below from key
                    // "7", each formatted to three decimals.
                    it.price = NumberFormats.formatFloat(
                        ParseUtils.parseFloatOr(map["6"], 0f),
                        3,
                        false
                    )
                }
                container.quoteViewModel?.let {
                    it.change = NumberFormats.formatFloat(
                        ParseUtils.parseFloatOr(map["7"], 0f),
                        3,
                        false
                    )
                }
                container.quoteViewModel?.let { it.showTimeProgress = isShowTimeProgress }
                // The change color follows tick direction by comparing the new price with the
                // previous one still held in stockCode: "10.25" after "10.20" gives 1. With no
                // previous price that side parses to 0, so any positive price counts as up.
                container.quoteViewModel?.let {
                    it.changeColor = StockColorUtil.getChangeTranslucentColor(
                        ParseUtils.parseFloatOr(price, 0f).compareTo(
                            ParseUtils.parseFloatOr(container.stockCode, 0f)
                        ), context
                    )
                }
                // sourceTag keeps the previous close formatted to three decimals; the order book
                // and tick branches read it as their color reference.
                container.sourceTag =
                    NumberFormats.formatFloat(ParseUtils.parseFloatOr(map["2"], 0f), 3, false)
                // Must stay after the two reads above, which need the previous price; the next
                // quote message compares against this one.
                container.stockCode = price
                container.capitalViewModel?.let {
                    // Only capital items keyed "3", "4" and "5" are updated, each from the same
                    // key of the quote map and colored against the previous close; other items
                    // keep their content.
                    for (item in it.items) {
                        when (item.key) {
                            "3" -> {
                                item.content = NumberFormats.formatFloat(
                                    ParseUtils.parseFloatOr(
                                        map["3"], 0f
                                    ), 3, false
                                )
                                // The color re-parses the formatted content; if that fails it
                                // falls back to the previous close and yields the flat color.
                                item.color = StockColorUtil.getChangeTextColor(
                                    ParseUtils.parseFloatOr(
                                        item.content, prevClosePrice
                                    ).compareTo(prevClosePrice), context
                                )
                            }

                            "4" -> {
                                item.content = NumberFormats.formatFloat(
                                    ParseUtils.parseFloatOr(
                                        map["4"], 0f
                                    ), 3, false
                                )
                                item.color = StockColorUtil.getChangeTextColor(
                                    ParseUtils.parseFloatOr(
                                        item.content, prevClosePrice
                                    ).compareTo(prevClosePrice), context
                                )
                            }

                            "5" -> {
                                item.content = NumberFormats.formatFloat(
                                    ParseUtils.parseFloatOr(
                                        map["5"], 0f
                                    ), 3, false
                                )
                                item.color = StockColorUtil.getChangeTextColor(
                                    ParseUtils.parseFloatOr(
                                        item.content, prevClosePrice
                                    ).compareTo(prevClosePrice), context
                                )
                            }

                            else -> {}
                        }
                    }
                }
            }
            // 买卖盘
            101 -> {
                // Book data is a JSON array whose first element holds two nested JSON strings:
                // "order" for the bid/ask levels and "broker" for the broker queue.
                val list = JsonHelper.gson.fromJson<List<Map<String, String>>>(
                    eventSourceResp.data, object : TypeToken<List<Map<String, String>>>() {}.type
                )
                val orderJson: String? = list?.let {
                    if (it.isEmpty() || it[0] == null) {
                        null
                    } else {
                        it[0]["order"]
                    }
                }
                // Gson returns null for a null string, so an empty list, a null first element or a
                // missing order field ends the book update here.
                val brokerBuy: BrokerBuy = JsonHelper.gson.fromJson<BrokerBuy>(orderJson, object : TypeToken<BrokerBuy>() {}.type) ?: return
                val brokerJson: String? = list?.let {
                    if (it.isEmpty() || it[0] == null) {
                        null
                    } else {
                        it[0]["broker"]
                    }
                }
                // The broker queue is optional: when it is missing, the book is still rebuilt and
                // only the queue step is skipped.
                val brokerQueue: BrokerBuy? = JsonHelper.gson.fromJson<BrokerBuy>(brokerJson, object : TypeToken<BrokerBuy>() {}.type)
                if (list != null && list.isNotEmpty()) {
                    val container = activity.stockDataContainer
                    val marketCode = activity.marketCode
                    val context = container.activity
                    // Level prices compare against the previous close left in sourceTag by the
                    // quote branch. It parses to 0 when unusable, and then every positive price
                    // takes the up color.
                    val prevClosePrice = container.sourceTag
                    val handicapItemModelList =
                        mutableListOf<StockHandicapItemModel>()
                    // There are always ten buy and ten sell rows, interleaved buy then sell; with
                    // three buy levels, the other buy rows get the default titles Bid 4 to Bid 10 and price 0.
                    for (i in 0 until 10) {
                        // getOrNull keeps short or null queues from throwing; a missing level
                        // falls back to the numbered default title, price 0 and volume 0.
                        val bean: LevelBean? = brokerBuy.buyqueue?.getOrNull(i)
                        val sellBean: LevelBean? = brokerBuy.sellqueue?.getOrNull(i)
                        // Prices get three decimals in Hong Kong markets and two elsewhere. Volume
                        // is the amount truncated to a whole number, and Hong Kong rows append
                        // originalNum in parentheses: amount "12500" with originalNum "7" gives
                        // the formatted 12500 followed by "(7)", or "(--)" when originalNum does
                        // not parse.
                        handicapItemModelList.add(
                            StockHandicapItemModel(
                                null,
                                null,
                                StockColorUtil.getHandicapItemDrawable(1),
                                bean?.title ?: context.getString(R.string.resource_buy_gear, (i + 1).toString()),
                                NumberFormats.formatFloat(
                                    ParseUtils.parseFloatOr(bean?.price, 0f), if (MarketUtils.isHongKongMarket(marketCode)) 3 else 2, false
                                ),
                                StockColorUtil.getChangeTextColor(
                                    ParseUtils.parseFloatOr(bean?.price, 0f).compareTo(ParseUtils.parseFloatOr(prevClosePrice, 0f)), context
                                ),
                                NumberFormats.formatVolume(context, ParseUtils.parseBigDecimal(bean?.amount)?.toLong() ?: 0) + if (MarketUtils.isHongKongMarket(marketCode)) {
                                    "(${app.util.CommonUtils.parseLongOrNull(bean?.originalNum) ?: "--"})"
                                } else {
                                    ""
                                }
                            )
                        )
                        // The sell row mirrors the buy row but uses the -1 drawable, the sell
                        // title resource and the sell queue at the same depth.
                        handicapItemModelList.add(
                            StockHandicapItemModel(
                                null,
                                null,
                                StockColorUtil.getHandicapItemDrawable(-1),
                                sellBean?.title ?: context.getString(R.string.resource_sell_gear, (i + 1).toString()),
                                NumberFormats.formatFloat(
                                    ParseUtils.parseFloatOr(sellBean?.price, 0f), if (MarketUtils.isHongKongMarket(marketCode)) 3 else 2, false
                                ),
                                StockColorUtil.getChangeTextColor(
                                    ParseUtils.parseFloatOr(sellBean?.price, 0f).compareTo(ParseUtils.parseFloatOr(prevClosePrice, 0f)), context
                                ),
                                NumberFormats.formatVolume(context, ParseUtils.parseBigDecimal(sellBean?.amount)?.toLong() ?: 0) + if (MarketUtils.isHongKongMarket(marketCode)) {
                                    "(${app.util.CommonUtils.parseLongOrNull(sellBean?.originalNum) ?: "--"})"
                                } else {
                                    ""
                                }
                            )
                        )
                    }
                    // The new handicap model replaces the container's previous one whole, and its
                    // header titles switch between two string resources by market. A buyPercent of
                    // "0.62" becomes the label "0.62%" and the integer 62, which is the value with
                    // any percent sign stripped, multiplied by 100 and truncated.
                    container.handicapModel = StockHandicapModel(
                        false,
                        handicapItemModelList,
                        if (MarketUtils.isHongKongMarket(marketCode)) {
                            context.getString(R.string.resource_string_m)
                        } else {
                            context.getString(R.string.resource_string_m_five)
                        },
                        StockColorUtil.getChangeTextColor(1, context),
                        String.format(
                            Locale.getDefault(),
                            "%.02f%%", ParseUtils.parseFloatOr(brokerBuy.buyPercent, 0f)
                        ),
                        if (MarketUtils.isHongKongMarket(marketCode)) {
                            context.getString(R.string.resource_strings)
                        } else {
                            context.getString(R.string.resource_strings_five)
                        },
                        StockColorUtil.getChangeTextColor(-1, context),
                        String.format(
                            Locale.getDefault(),
                            "%.02f%%", ParseUtils.parseFloatOr(brokerBuy.sellPercent, 0f)
                        ),
                        (ParseUtils.parseFloatOr(brokerBuy.buyPercent?.replace("%", ""), 0f) * 100).toInt(),
                        (app.util.CommonUtils.parseLongOrNull(brokerBuy.buyAmount)?.let {
                            // Buy and sell totals show "--" when they do not parse as whole
                            // numbers.
                            NumberFormats.formatVolume(
                                context, it.toLong()
                            )
                        } ?: "--"),
                        (app.util.CommonUtils.parseLongOrNull(brokerBuy.sellAmount)?.let {
                            NumberFormats.formatVolume(
                                context, it.toLong()
                            )
                        } ?: "--"),
                        false,
                        0
                    )
                    // Built only when the broker field parsed; the listener is bound to the
                    // container with the argument 1.
                    if (brokerQueue != null) StockViewHelper.buildBrokerQueueList(
                        context,
                        brokerQueue,
                        marketCode,
                        container.tradeEnabled,
                        WarrantsCheckedChangeListener(container, 1)
                    )
                    // Runs after the container holds the new handicap model, so the page rebuilds
                    // its rows from the fresh data.
                    activity.refreshPageItems()

                }
            }
            // 逐笔成交
            102 -> {
                // Tick data is a JSON array of arrays of strings; only the first inner array is
                // read, and each of its strings is itself a JSON trade record.
                val listString: List<List<String>>? = JsonHelper.gson.fromJson<List<List<String>>>(
                    eventSourceResp.data, object : TypeToken<List<List<String>>>() {}.type
                )
                if (listString == null || listString.isEmpty()) {
                    return
                }
                val list = mutableListOf<MarketTickerResp>()
                for (listItem in listString.first()) {
                    // A string that is not valid JSON makes Gson throw out of accept, which
                    // abandons the rest of the batch.
                    val item: MarketTickerResp = JsonHelper.gson.fromJson(
                        listItem,
                        object : TypeToken<MarketTickerResp>() {}.type,
                    )
                    list.add(item)
                }
                if (list.isEmpty()) {
                    return
                }
                val graphLayout = activity.superGraphLayout
                val infoListLayout = graphLayout.infoListLayout
                for (resp in list) {
                    // flagCancel 1 removes a trade, while 0 or an unparseable value adds one; any
                    // other value is ignored.
                    when (try { Integer.parseInt(resp.flagCancel) } catch (e: NumberFormatException) { 0 }) {
                        // Cancelled trade: remove the matching deal from the list
                        1 -> {
                            // A non-numeric id becomes sequence 0 and then removes the first item
                            // whose sequence is 0.
                            val sequence = try { Integer.parseInt(resp.id) } catch (e: NumberFormatException) { 0 }
                            val listAdapter = infoListLayout.adapter
                            // With no items yet, this continue moves on to the next trade record
                            // in the batch.
                            val items = listAdapter.items ?: continue
                            for ((index, dealItem) in items.withIndex()) {
                                if (dealItem.sequence != sequence) {
                                    continue
                                }
                                // Adapter positions count the header rows before the items, so
                                // with two headers a match at index 3 is notified at position 5.
                                val headerCount = listAdapter.headers.size
                                if (index >= items.size) {
                                    break
                                }
                                items.removeAt(index)
                                listAdapter.notifyItemRemoved(headerCount + index)
                                // Only the first matching deal is removed.
                                break
                            }
                        }

                        // New trade: queue it for insertion
                        0 -> {
                            val source = activity.stockDataContainer
                            // The price color compares against the previous close in sourceTag,
                            // while the change color is always the neutral one from a 0
                            // comparison.
                            val priceColor =
                                StockColorUtil.getChangeTextColor(ParseUtils.parseFloatOr(
                                    resp.price, 0f
                                ).compareTo(
                                    ParseUtils.parseFloatOr(source.sourceTag, 0f)
                                ), activity)
                            val changeColor = StockColorUtil.getChangeTextColor(0, activity)
                            val formattedPrice =
                                NumberFormats.formatFloat(ParseUtils.parseFloatOr(resp.price, 0f), 3, false)
                            // A non-numeric amount is shown as 0.
                            val formattedAmount =
                                NumberFormats.formatLongAmount(
                                    activity,
                                    try { java.lang.Long.parseLong(resp.amount) } catch (e: NumberFormatException) { 0L }
                                )

                            val dealItem = GraphInfoListLayout.DealItem(
                                resp.time,
                                priceColor,
                                formattedPrice,
                                formattedAmount,
                                changeColor,
                            ).apply {
                                side = resp.symbol
                                displayText = resp.type
                            }
                            // Every new trade is queued here, even when the insertion task is not
                            // started below.
                            infoListLayout.pendingDeals.offer(dealItem)

                            // The insertion task is posted at most once while isDataLoaded stays
                            // true. The flag is set before posting, so later trades in this or
                            // later batches only queue. A logged-out user's trades stay queued
                            // without a post from here.
                            if (AccountManager.get().accountProvider.isLoggedIn() && !infoListLayout.isDataLoaded) {
                                infoListLayout.isDataLoaded = true
                                infoListLayout.handler.post(infoListLayout.dealInsertTask)
                            }
                        }
                    }
                }
            }
            else -> Logs.logIt("Not recognized eventSourceResp.id is ${eventSourceResp.id}")
        }
    }

    /**
     * Only the first five arguments are passed, so no start date or callback is supplied and the
     * remaining arguments take their defaults.
     */
    override fun onIndicatorClick(newGraphType: Int, view: View) {
        Logs.printLog("stock page super graph layout item click")
        activity.presenter.loadKLine(
            activity.marketCode,
            activity.stockCode,
            activity.stockType,
            activity.superGraphLayout.currentGraphType,
            activity.superGraphLayout.candleRight
        )
    }
}

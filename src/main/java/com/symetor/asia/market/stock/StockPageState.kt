/*
 * Builds the stock page's row models from a StockDetailResp and lists them in page order.
 * updateStockForResponse rebuilds every model on each response. It carries over what the user
 * toggled (foldExpanded, tradeEnabled) and the previous last price, which it hands to the new
 * header. The previous close it saves is read by handicapRow while the order book is built.
 * toItems then turns the models into the adapter's rows, skipping each null model and, behind
 * their flags, the IPO timeline, order book and delay tip. pendingList and overviewViewModel are
 * never written by this class; toItems only reads them.
 */
package com.symetor.asia.market.stock

import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.config2.TextStyle
import app.helper.NumberFormats
import app.hex.ParseUtils
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsCheckedChangeListener
import com.symetor.asia.market.stock.helper.StockViewHelper
import com.symetor.asia.market.stock.viewmodel.AhPremiumInfo
import com.symetor.asia.market.stock.viewmodel.StockDataPlaceholder
import com.symetor.asia.market.stock.viewmodel.StockFoldInformationItem
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.stock.viewmodel.StockPriceItem
import com.symetor.asia.market.stock.viewmodel.StockQuotedItem
import com.symetor.asia.market.stock.viewmodel.StockReminderModel
import com.symetor.asia.market.stock.viewmodel.StockStateMarker
import com.symetor.asia.market.stock.viewmodel.SwitchListModel
import com.symetor.asia.market.stock.viewmodel.SwitchListState
import com.symetor.asia.market.stock.viewmodel.TimeProgressModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.handicap.StockHandicapItemModel
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import com.symetor.asia.middleware.viewbinder.DisclaimerStyle
import com.symetor.asia.network.model.market.LevelBean
import com.symetor.asia.network.model.market.StockDetailResp
import stock.colors.StockColorUtil
import theme.ThemeColors

/**
 * The data of the stock page (MarketStockActivity): the view models built from the last quote
 * response and kept up to date by the push stream (SuperGraphEventHandler). toItems() lists them
 * in page order for the page adapter.
 */
class StockPageState(val activity: MarketStockActivity) {

    /**
     * The last price shown (pushed or loaded); compared with the next one to flash the header.
     */
    var stockCode: String? = null

    /**
     * The previous close formatted with three decimals; order book and tick rows are coloured
     * against it.
     */
    var sourceTag: String? = null

    /**
     * The header row model. It stays null until the first response and is left out of the rows
     * until then.
     */
    var quoteViewModel: StockHeaderModel? = null

    /**
     * The foldable data grid (open, high, low, volume ...).
     */
    var capitalViewModel: SwitchListModel? = null

    /**
     * The order book, or null when the response has neither bid nor ask levels.
     */
    var handicapModel: StockHandicapModel? = null

    /**
     * Whether the order book row is shown: from the first quote on, and set again with each graph
     * update.
     */
    var handicapVisible = true

    /**
     * Whether the broker queue is expanded.
     */
    var tradeEnabled = false

    /**
     * Whether the data grid is expanded.
     */
    var foldExpanded = false

    /**
     * The broker queue, null when the response has no brokerBuy list; toItems also skips it when
     * its items are empty.
     */
    var brokerModel: SwitchListState? = null

    /**
     * The price reminders of this stock, newest first.
     */
    val pendingList = ArrayList<StockReminderModel>()

    /**
     * The IPO timeline; shown while it has points.
     */
    val overviewViewModel = TimeProgressModel()

    /**
     * Each of these four is null when its part of the response is missing (plateBeforeLate, ah,
     * option), or for the shortcut when there is no trade account; a null one gets no row.
     */
    var quotedItem: StockQuotedItem? = null
    var ahPremiumInfo: AhPremiumInfo? = null
    var optionItem: StockPriceItem? = null
    var shortcutModel: StockTradeShortcutModel? = null
    /**
     * True only when the response's price.delay is exactly "1"; it adds the delay tip row near the
     * end of the page.
     */
    var delayed = false

    /**
     * Order matters here: the old last price must be read before stockCode is overwritten, and
     * sourceTag must be set before buildHandicap, because handicapRow colours every level against
     * it.
     */
    fun updateStockForResponse(
        marketCode: String,
        stockType: String,
        stockCode: String,
        hasTradeAccount: Boolean,
        stockName: String,
        bean: StockDetailResp
    ) {
        // The price from the previous call, null on the first response.
        val previousPrice = this.stockCode
        quoteViewModel = StockViewHelper.buildStockDetailViewModel(activity, previousPrice, marketCode, stockType, bean)
        this.stockCode = bean.price?.lastPrice
        // A missing or unparsable previous close is parsed as 0f before formatting.
        sourceTag = NumberFormats.formatFloat(ParseUtils.parseFloatOr(bean.prevClosePrice, 0f), 3, false)
        delayed = bean.price?.delay == "1"

        // The grid: zdk "2" is the previous close the "3", "4" and "5" cells are coloured against.
        val referenceValue = bean.dataGrid?.filterNotNull()?.firstOrNull { "2" == it.zdk }?.value
        // Null cells are dropped; a missing name or value shows "--".
        val gridItems = ArrayList<StockFoldInformationItem>()
        bean.dataGrid?.filterNotNull()?.forEach {
            // Example: with reference "10.00" and a "4" cell of "10.50", 10.5 compareTo 10.0 gives
            // 1, the rise colour; equal values give 0. With no "2" cell the reference parses as
            // 0f, so any positive open, high or low counts as a rise.
            val color = when (it.zdk) {
                "3", "4", "5" -> StockColorUtil.getChangeTextColor(
                    ParseUtils.parseFloatOr(it.value, 0f).compareTo(ParseUtils.parseFloatOr(referenceValue, 0f)),
                    activity
                )
                else -> ContextCompat.getColor(activity, ThemeColors.primaryTextColor())
            }
            // The last argument is showTtm, so no grid cell built here shows the TTM suffix.
            gridItems.add(StockFoldInformationItem(color, it.zdk ?: "", it.key ?: "--", it.value ?: "--", false))
        }
        // The listener writes foldExpanded, so the next response rebuilds the grid expanded or
        // folded as the user left it.
        capitalViewModel = if (gridItems.isEmpty()) null else SwitchListModel(
            foldExpanded,
            gridItems,
            CompoundButton.OnCheckedChangeListener { _, isChecked -> foldExpanded = isChecked }
        )

        handicapModel = buildHandicap(marketCode, bean.bid, bean.ask, bean.bidper, bean.askper)

        // tradeEnabled carries the queue's expanded state into the rebuilt list.
        brokerModel = bean.brokerBuy?.let {
            StockViewHelper.buildBrokerQueueList(activity, it, marketCode, tradeEnabled, WarrantsCheckedChangeListener(this, 1))
        }

        // A missing title falls back to the after-hours text; both unit fields stay empty; an
        // unparsable colorType becomes 0 for the colour lookup.
        quotedItem = bean.plateBeforeLate?.let { plate ->
            StockQuotedItem(
                plate.text ?: activity.getString(R.string.market_after_hour_trading),
                plate.countStr ?: "--",
                "",
                plate.amountStr ?: "--",
                "",
                plate.tm ?: "",
                plate.lastPriceString ?: plate.lastPrice ?: "--",
                StockColorUtil.getChangeTextColor(plate.colorType?.toIntOrNull() ?: 0, activity)
            )
        }

        ahPremiumInfo = bean.ah?.let { ah ->
            AhPremiumInfo(
                ah.stockTitle ?: "",
                ah.lastPrice ?: "--",
                ah.premium ?: "--",
                ah.lastPrice ?: "--",
                bean.price?.lastPrice ?: "--",
                StockColorUtil.getChangeTextColor(ah.colorType?.toIntOrNull() ?: 0, activity),
                ah.premiumTitle ?: ""
            )
        }

        // The option's name falls back to its code, then to "".
        optionItem = bean.option?.let { option ->
            val optionName = option.stockName ?: option.stockCode ?: ""
            StockPriceItem(
                StockPageOpener(this, option, optionName),
                optionName,
                option.lastPrice ?: "--",
                StockColorUtil.getChangeTextColor(option.colorType?.toIntOrNull() ?: 0, activity)
            )
        }

        // Missing secuState or last price are passed as "".
        shortcutModel = if (hasTradeAccount) {
            StockTradeShortcutModel(marketCode, stockCode, stockType, bean.price?.secuState ?: "", bean.price?.lastPrice ?: "", stockName)
        } else {
            null
        }
    }

    /**
     * Ten buy rows and ten sell rows, interleaved, coloured against the previous close.
     */
    private fun buildHandicap(marketCode: String, bid: List<LevelBean>?, ask: List<LevelBean>?, bidPercent: String?, askPercent: String?): StockHandicapModel? {
        // Only both sides empty gives null; one empty side still yields its ten rows, each a
        // numbered placeholder.
        if (bid.isNullOrEmpty() && ask.isNullOrEmpty()) {
            return null
        }
        val isHk = MarketUtils.isHongKongMarket(marketCode)
        val rows = ArrayList<StockHandicapItemModel>()
        // Rows alternate buy then sell, so index 0 is buy 1, index 1 sell 1, and so on to 20 rows;
        // levels past the tenth are ignored.
        for (i in 0 until 10) {
            val buy = bid?.getOrNull(i)
            val sell = ask?.getOrNull(i)
            // A level without its own title gets the numbered label, with i = 0 giving "1".
            rows.add(handicapRow(1, buy, buy?.title ?: activity.getString(R.string.resource_buy_gear, (i + 1).toString()), isHk))
            rows.add(handicapRow(-1, sell, sell?.title ?: activity.getString(R.string.resource_sell_gear, (i + 1).toString()), isHk))
        }
        // The ratio value is the bid percent without "%" times 100, truncated: "50%" gives 5000; a
        // missing or unparsable percent gives 0.
        return StockHandicapModel(
            false,
            rows,
            activity.getString(if (isHk) R.string.resource_string_m else R.string.resource_string_m_five),
            StockColorUtil.getChangeTextColor(1, activity),
            bidPercent ?: "--",
            activity.getString(if (isHk) R.string.resource_strings else R.string.resource_strings_five),
            StockColorUtil.getChangeTextColor(-1, activity),
            askPercent ?: "--",
            (ParseUtils.parseFloatOr(bidPercent?.replace("%", ""), 0f) * 100).toInt(),
            "--",
            "--",
            false,
            StockHandicapModel.FROM_STOCK
        )
    }

    /**
     * side 1 is a buy row and -1 a sell row. Prices show 3 decimals in Hong Kong and 2 elsewhere;
     * a missing level shows a price formatted from 0f and is coloured as 0 against the previous
     * close. The quantity tries num, then amount, then "--".
     */
    private fun handicapRow(side: Int, level: LevelBean?, title: String, isHk: Boolean): StockHandicapItemModel {
        return StockHandicapItemModel(
            null,
            null,
            StockColorUtil.getHandicapItemDrawable(side),
            title,
            NumberFormats.formatFloat(ParseUtils.parseFloatOr(level?.price, 0f), if (isHk) 3 else 2, false),
            StockColorUtil.getChangeTextColor(
                ParseUtils.parseFloatOr(level?.price, 0f).compareTo(ParseUtils.parseFloatOr(sourceTag, 0f)), activity
            ),
            level?.num ?: level?.amount ?: "--"
        )
    }

    /**
     * The page rows in order; the activity appends the bottom pager row.
     */
    fun toItems(): List<Any> {
        // The placeholder, the state marker and the disclaimer are added on every call, so even
        // before any response the list has three rows.
        val items = ArrayList<Any>()
        quoteViewModel?.let { items.add(it) }
        items.addAll(pendingList)
        if (overviewViewModel.timeList.isNotEmpty()) {
            items.add(overviewViewModel)
        }
        capitalViewModel?.let { items.add(it) }
        quotedItem?.let { items.add(it) }
        ahPremiumInfo?.let { items.add(it) }
        optionItem?.let { items.add(it) }
        items.add(StockDataPlaceholder())
        // The flag hides the order book without dropping its model, so the row returns on a later
        // call once the flag is set again.
        if (handicapVisible) {
            handicapModel?.let { items.add(it) }
        }
        brokerModel?.let { if (it.items.isNotEmpty()) items.add(it) }
        shortcutModel?.let { items.add(it) }
        items.add(StockStateMarker())
        if (delayed) {
            // Sits after the state marker and before the disclaimer.
            items.add(TextStyle(R.string.resource_delay_tips, 2))
        }
        items.add(DisclaimerStyle())
        return items
    }
}

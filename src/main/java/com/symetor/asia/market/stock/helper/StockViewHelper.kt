/*
 * Turns stock-detail data into view models and display values for the stock screen: the action
 * button row, trade ticks, the grey-market time axis, the broker queue and the header. Each
 * function builds and returns new lists or models from its arguments and keeps no state between
 * calls. Besides its arguments, the code reads the watchlist service, a broker-name JSON cached in
 * plain preferences, the app language and biometric validity. `buildStockDetailViewModel` relies
 * on `isGreyMarketToday`, and `buildGreyMarketTimeItems` relies on `getGreyMarketDuration`.
 */
package com.symetor.asia.market.stock.helper

import android.content.Context
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.chart.HorTimeCell
import app.hex.DateUtils
import app.hex.ParseUtils
import app.widget.AppLanguage
import app.widget.JsonHelper
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.ActionClickListener
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.R
import com.symetor.asia.market.graph.layout.GraphInfoListLayout
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.market.stock.viewmodel.StockBrokerItem
import com.symetor.asia.market.stock.viewmodel.IconResItem
import com.symetor.asia.market.stock.viewmodel.IconTipItem
import com.symetor.asia.market.stock.viewmodel.IconTipModel
import com.symetor.asia.market.stock.viewmodel.StockHeaderModel
import com.symetor.asia.market.stock.viewmodel.SwitchListState
import com.symetor.asia.market.stock.viewmodel.TextItemModel
import com.symetor.asia.middleware.helper.BiometricsHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.helper.TradeStatusHelper
import com.symetor.asia.middleware.manager.BrokerNameMapToken
import com.symetor.asia.middleware.manager.WatchlistServiceHolder
import com.symetor.asia.middleware.model.BrokerNameData
import com.symetor.asia.network.model.market.BrokerBuy
import com.symetor.asia.network.model.market.GreyMarketInfo
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.StockDetailResp
import com.symetor.asia.network.model.market.TradeBean
import com.symetor.asia.resource.R.color
import com.google.gson.JsonParseException
import stock.colors.StockColorUtil

object StockViewHelper {

// ── 按钮列表 ──

fun buildButtonList(
    activity: MarketStockActivity,
    stockName: String,
    stockCode: String,
    stockType: String,
    marketCode: String,
    isNew: Boolean,
    isETF: Boolean,
    canSetting: Boolean
): ArrayList<Any> = arrayListOf<Any>().apply {
    // A new stock gets a detail button. Because of the check below, a new stock never gets the
    // trade button, so at most one of these two items is added.
    if (isNew) {
        add(IconTipItem(
            title = activity.getString(R.string.market_new_stock_detail),
            action = ButtonListDetailClick(
                stockCode = stockCode,
                marketCode = marketCode
            )
        ))
    }
    // The trade button is left out for ETFs and for new stocks.
    if (!isETF && !isNew) {
        add(IconTipItem(
            title = activity.getString(R.string.market_stock_transaction),
            action = ButtonListTradeClick(
                activity = activity,
                marketCode = marketCode,
                stockCode = stockCode,
                stockName = stockName,
                stockType = stockType
            )
        ))
    }
    // The watchlist is keyed by the market code followed directly by the stock code, with no
    // separator. The portfolio item is always added, and it starts selected when that key is
    // already watched.
    val inWatchlist = WatchlistServiceHolder.watchlistService.containsStock(marketCode.plus(stockCode))
    add(
        TextItemModel(
            selected = inWatchlist,
            text = activity.getString(R.string.market_stock_portfolio),
            drawableRes = R.drawable.resource_add_selector,
            onClick = StockActionListener(
                marketCode = marketCode,
                stockCode = stockCode,
                host = activity,
                stockType = stockType,
                stockName = stockName,
            )
        )
    )
    // The reminder item is always added last. Its selected state comes only from `canSetting`.
    add(
        TextItemModel(
            selected = canSetting,
            text = activity.getString(R.string.resource_stock_remind),
            drawableRes = R.drawable.resource_remind_selector,
            onClick = ActionClickListener(
                marketCode,
                stockCode,
                stockName,
                2
            )
        )
    )
}

// ── 交易信息列表 ──

fun buildTradeInfoList(
    context: Context,
    basePrice: String?,
    list: List<TradeBean>?
): List<GraphInfoListLayout.DealItem> {
    // A null or empty tick list gives an empty list, so no colors are computed.
    if (list.isNullOrEmpty()) return emptyList()
    // Each tick's color comes from comparing its price with `basePrice`, and a value that can't be
    // parsed counts as 0. For example, price "10.5" against base "10.2" compares to 1, which gives
    // the rising text color. Equal prices give 0.
    return list.map { item ->
        val sideColorRes = StockColorUtil.getChangeTextColor(
            ParseUtils.parseFloatOr(item.price, 0f).compareTo(ParseUtils.parseFloatOr(basePrice, 0f)), context
        )
        GraphInfoListLayout.DealItem(
            item.time.orEmpty(),
            sideColorRes,
            item.price.orEmpty(),
            item.amount.orEmpty(),
            StockColorUtil.getChangeTextColor(0, context)
        ).apply {
            // An id that is missing or not an integer becomes sequence 0.
            sequence = item.id?.toIntOrNull() ?: 0
            side = item.symbol.orEmpty()
            displayText = item.dealType.orEmpty()
        }
    }
}

// ── 价格格式化 ──

fun valueOrDash(value: String?): String = if (value.isNullOrEmpty()) "--" else value

// ── 暗盘交易 ──

fun getGreyMarketDuration(greyMarketInfo: GreyMarketInfo?): Int {
    // Start and end are read as HHmmss numbers. Hours come from dividing by 10000 and minutes from
    // the remainder divided by 100, and seconds are dropped. For example, 161500 to 183000 gives
    // (18-16)*60 + (3000-1500)/100 = 135 minutes.
    if (greyMarketInfo != null) {
        // A missing or non-numeric time counts as 0.
        val startTime = greyMarketInfo.startTime?.toLongOrNull() ?: 0L
        val endTime = greyMarketInfo.endTime?.toLongOrNull() ?: 0L
        val duration = (endTime / 10000 - startTime / 10000) * 60 + (endTime % 10000 - startTime % 10000) / 100
        return duration.toInt()
    }
    // With no grey-market info the duration falls back to 510 minutes.
    return 8 * 60 + 30
}

fun buildGreyMarketTimeItems(greyMarketInfo: GreyMarketInfo?): Array<HorTimeCell> {
    // The axis has three labels: the start time at index 0, a blank middle label, and the end time
    // at the last minute slot, which is duration - 1.
    val duration = getGreyMarketDuration(greyMarketInfo)
    val startTime = greyMarketInfo?.startTime.orEmpty()
    val endTime = greyMarketInfo?.endTime.orEmpty()
    return arrayOf(
        HorTimeCell(
            name = DateUtils.reformatDate(startTime, "HHmmss", "HH:mm", "").orEmpty(),
            index = 0
        ),
        HorTimeCell(
            name = "",
            index = 0
        ),
        HorTimeCell(
            name = DateUtils.reformatDate(endTime, "HHmmss", "HH:mm", "").orEmpty(),
            index = duration - 1
        )
    )
}

// ── IPO ──

fun getIpoTimeText(context: Context, ipoDate: String?): String =
    if (ipoDate.isNullOrEmpty()) "" else (
        context.getString(R.string.market_common_ipo_time) + ipoDate
    )

// ── SecurityBasicInfo ──

fun buildSecurityBasicInfo(
    marketCode: String,
    stockName: String,
    stockCode: String,
    stockType: String
): SecurityBasicInfo =
    SecurityBasicInfo.newBuilder()
        .marketCode(marketCode)
        .securityCode(stockCode)
        .securityName(stockName)
        .securityType(stockType)
        .build()

// ── 港股经纪商队列 ──

fun buildBrokerQueueList(
    activity: MarketStockActivity,
    data: BrokerBuy,
    marketCode: String,
    queueOpen: Boolean,
    onClick: CompoundButton.OnCheckedChangeListener
): SwitchListState {
    val items = arrayListOf<Any>()
    val brokerNameMap = hashMapOf<String, String>()
    // The broker-name JSON is cached in plain preferences, and a missing value is read as an empty
    // string.
    val brokerNameJson = BaseApp.getPlainPrefs().getString("BROKER_NAME_DATA", "") ?: ""
    // A parse failure is logged and treated as no map, so every broker name below is left blank
    // and no exception is thrown.
    val brokerMap: Map<String, BrokerNameData?>? = try {
        val mapType = BrokerNameMapToken().type
        JsonHelper.gson.fromJson(brokerNameJson, mapType)
    } catch (e: JsonParseException) {
        Logs.facade.error("acme broker name data parse failed: $e")
        null
    }
    if (brokerMap != null) {
        for ((brokerCode, brokerNameData) in brokerMap) {
            // The name is chosen by app language, and any other language falls back to the
            // simplified name. A null entry gives an empty name.
            val brokerName = when {
                AppLanguage.isEnglish() -> brokerNameData?.englishName.orEmpty()
                AppLanguage.isTraditionalChinese() -> brokerNameData?.traditionalName.orEmpty()
                AppLanguage.isSimplifiedChinese() -> brokerNameData?.simplifiedName.orEmpty()
                else -> brokerNameData?.simplifiedName.orEmpty()
            }
            brokerNameMap[brokerCode] = brokerName
        }
    }
    // Only Hong Kong market codes fill the queue. Any other market returns the switch state with
    // an empty item list.
    if (MarketUtils.isHongKongMarket(marketCode)) {
        // There are always 40 rows, and each row adds a buy item and then a sell item, so the list
        // holds 80 items with buy and sell alternating. A queue that is shorter or null yields
        // items with an empty code and name.
        for (index in 0 until 40) {
            val buyBroker = data.buyBrokerqueue?.getOrNull(index)
            val sellBroker = data.sellBrokerqueue?.getOrNull(index)
            items.add(StockBrokerItem(
                StockColorUtil.getChangeTranslucentColor(1, activity),
                buyBroker?.code.orEmpty(), brokerNameMap.getOrElse(buyBroker?.code.orEmpty()) { "" })
            )
            items.add(StockBrokerItem(
                StockColorUtil.getChangeTranslucentColor(-1, activity),
                sellBroker?.code.orEmpty(), brokerNameMap.getOrElse(sellBroker?.code.orEmpty()) { "" })
            )
        }
    }
    return SwitchListState(queueOpen, items, onClick)
}

// ── 股票详情头部 ViewModel ──

fun buildStockDetailViewModel(
    activity: MarketStockActivity,
    basePrice: String?,
    marketCode: String,
    stockType: String,
    data: StockDetailResp
): StockHeaderModel {
    // The header is treated as not trading when the security state is empty, when the grey market
    // is today, or when the state counts as suspended. This flag decides which text fills the name
    // slot below.
    val isTrad = data.price?.secuState.isNullOrEmpty()
            || isGreyMarketToday(data.greyMarket)
            || TradeStatusHelper.isSuspended(activity, data.price?.secuState.orEmpty())
    // A missing or non-integer `ct` defaults to 2. The value 2 gets a fixed neutral color, and
    // every other value is passed to the change-color lookup.
    val ctValue = data.price?.ct.orEmpty().toIntOrNull() ?: 2
    val ctColor = if (2 == ctValue) {
        ContextCompat.getColor(activity, color.resource_color_959bb0)
    } else {
        StockColorUtil.getChangeTextColor(ctValue, activity)
    }
    var lastPrice = data.price?.lastPrice ?: "--"
    var comparePrice = basePrice
    // The time-progress animation is shown only when a base price exists, neither price is "--",
    // and the two prices differ.
    val needAnim = comparePrice != null
            && "--" != lastPrice
            && "--" != comparePrice
            && !comparePrice.equals(lastPrice)
    val icons = arrayListOf<IconResItem>()
    // The POS icon needs both a valid biometric period and a positive `isPOS` flag. The other
    // flags only need to parse to an integer above zero.
    val hasPosAccess = BiometricsHelper.isWithinValidPeriod()
            && data.isPOS.orEmpty().toIntOrNull().isGreaterThanZero()
    if (hasPosAccess) {
        icons.add(IconResItem(R.drawable.resource_pos_access))
    }
    val hasVcmAccess = data.isVCM.orEmpty().toIntOrNull().isGreaterThanZero()
    if (hasVcmAccess) {
        icons.add(IconResItem(R.drawable.resource_quiet_access))
    }
    val hasCasAccess = data.isCAS.orEmpty().toIntOrNull().isGreaterThanZero()
    if (hasCasAccess) {
        icons.add(IconResItem(R.drawable.resource_compete_access))
    }
    val hasTongAccess = data.isTong.orEmpty().toIntOrNull().isGreaterThanZero()
    if (hasTongAccess) {
        icons.add(IconResItem(R.drawable.market_hk_access))
    }
    // Margin is matched only by the exact string "1", unlike the integer checks above.
    val hasMarginAccess = data.isMargin.orEmpty() == "1"
    if (hasMarginAccess) {
        icons.add(IconResItem(R.drawable.market_margin_access))
    }
    val mortgageRate = data.mortgageRate
    // The badge list mirrors the icon list, using the same conditions in the same order, but with
    // larger icons and titles.
    val badgeItems = arrayListOf<IconTipModel>()
    if (hasPosAccess) {
        badgeItems.add(IconTipModel(
            iconRes = R.drawable.market_pos_access_lg,
            title = activity.getString(R.string.market_pos_access_text))
        )
    }
    if (hasVcmAccess) {
        badgeItems.add(IconTipModel(
            iconRes = R.drawable.market_quiet_access_lg,
            title = activity.getString(R.string.market_quiet_access_text))
        )
    }
    if (hasCasAccess) {
        badgeItems.add(IconTipModel(
            iconRes = R.drawable.market_compete_access_lg,
            title = activity.getString(R.string.market_compete_access_text))
        )
    }
    if (hasTongAccess) {
        badgeItems.add(IconTipModel(
            iconRes = R.drawable.market_hk_access_lg,
            title = activity.getString(R.string.market_hk_access_text))
        )
    }
    // Only the margin badge has a description, which shows the mortgage rate or "--" when it is
    // missing, plus a click action.
    if (hasMarginAccess) {
        badgeItems.add(IconTipModel(
            iconRes = R.drawable.market_margin_access_lg,
            title = activity.getString(R.string.market_support_margin),
            description = activity.getString(R.string.market_margin_mortgage_rate, mortgageRate ?: "--"),
            descriptionAction = IconDialogListClick(activity)
        ))
    }
    // When the flag above is true the name slot shows the last price, otherwise it shows the
    // security state. The code slot shows the currency.
    return StockHeaderModel(
        expanded = false,
        marketCode = marketCode,
        stockName = if (isTrad) lastPrice else data.price?.secuState.orEmpty(),
        stockCode = data.price?.currency.orEmpty(),
        suspended = isTrad,
        price = data.price?.changeValue.orEmpty(),
        change = data.price?.changeRatio.orEmpty(),
        priceColor = ctColor,
        changeColor = StockColorUtil.getChangeTranslucentColor(
            ParseUtils.parseFloatOr(lastPrice, 0f).compareTo(ParseUtils.parseFloatOr(comparePrice, 0f)), activity
        ),
        showTimeProgress = needAnim,
        iconsList = icons,
        iconsDialogList = badgeItems
    )
}

/**
 * A null value counts as 0, so it is never greater than zero.
 */
private fun Int?.isGreaterThanZero(): Boolean = (this ?: 0) > 0

/**
 * Also callable as a static method from Java.
 */
@JvmStatic
fun isGreyMarketToday(greyMarketInfo: GreyMarketInfo?): Boolean {
    if (greyMarketInfo != null) {
        // The system timestamp is cut down to yyyyMMdd before parsing, so only the calendar day is
        // compared with the trading date.
        val systemDate = DateUtils.parseDate(
            DateUtils.reformatDate(greyMarketInfo.systemTime, "yyyy-MM-dd HH:mm:ss", "yyyyMMdd", ""), "yyyyMMdd"
        )
        val tradingDate = DateUtils.parseDate(greyMarketInfo.date, "yyyyMMdd")
        // If the system date can't be parsed the result is false. A trading date that can't be
        // parsed does not equal a parsed system date, so that also gives false.
        if (systemDate != null) {
            return systemDate == tradingDate
        }
    }
    return false
}
}

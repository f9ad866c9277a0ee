/*
 * Holds a place-order screen's order-entry state in MutableLiveData holders and implements, as
 * default methods, the edits and checks on it. Quotes (updateStockQuote) and order info
 * (updateOrderInfo) feed in price steps, lot size, order types and expiry dates. User edits change
 * price, amount and type, and each change recomputes the shown order value through
 * updateOrderValue. Input errors and market status errors are gathered in two LiveData states, and
 * checkOrderParams gates submission. Implementers supply the holders, the current account, the
 * zero value and the selectable dates, and most updates do nothing to a holder whose value is
 * null.
 */
package com.symetor.asia.trade.placeorder.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.StockPriceSpreadManager
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.PriceSpreadRangeBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.model.handicap.StockHandicapModel
import app.widget.AppLanguage as LocaleHelper
import app.hex.NumberFormatUtils
import app.hex.ParseUtils
import trade.model.CallbackHolder
import trade.model.DateFilter
import trade.model.DateRangeState
import trade.model.InputError
import trade.model.InputErrorState
import trade.model.MarketStatusChecker
import trade.model.MarketStatusError
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.PlaceOrderState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.QuoteDelay
import trade.model.RequestConfig
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date

/**
 * Implementations provide the abstract members. Every other member is a default method working on
 * the shared LiveData state, so overriding one changes what all the other methods here see.
 */
interface TradeInteractiveViewModel {

    /**
     * When no value is set, this returns a fresh MarketStatusChecker that is not stored, so reads
     * through it see an empty status set.
     */
    val tradeStatusErrorContainer: MarketStatusChecker
        get() = orderTradeStatusErrorData.value ?: MarketStatusChecker()

    val marketType: String?
        get() = stockBeanData.value?.marketType

    val stockCode: String?
        get() = stockBeanData.value?.stockCode

    /**
     * With no OrderTypeState, the order is treated as OrderTypeElo.
     */
    val orderType: OrderType
        get() = orderTypeBeanData.value?.selectedOrderType ?: OrderType.OrderTypeElo

    val orderExpireDateData: MutableLiveData<DateRangeState>

    val orderInteractiveErrorData: MutableLiveData<InputErrorState>

    val orderTradeStatusErrorData: MutableLiveData<MarketStatusChecker>

    val orderTypeBeanData: MutableLiveData<OrderTypeState>

    /**
     * The share amount is stored in the lastTimestamp field of RequestConfig and reads 0 when
     * unset.
     */
    val stockAmount: Long
        get() = stockAmountData.value?.lastTimestamp ?: 0L

    /**
     * lastTimestamp holds the entered amount, which is null when cleared. retryCount holds the lot
     * step used by the plus/minus buttons and by the buy-side lot check.
     */
    val stockAmountData: MutableLiveData<RequestConfig>

    val stockBeanData: MutableLiveData<PlaceOrderStockBean>

    val stockHandicapData: MutableLiveData<CallbackHolder>

    val stockOperatorData: MutableLiveData<PlaceOrderState>

    /**
     * The limit price lives in minPrice and falls back to the implementer's zero value.
     */
    val stockPrice: BigDecimal
        get() = stockPriceData.value?.minPrice ?: fixedZeroDecimal()

    /**
     * The stop-loss trigger price lives in the spread field.
     */
    val stopLossMinPrice: BigDecimal
        get() = stockPriceData.value?.spread ?: fixedZeroDecimal()

    /**
     * Besides the two prices, the state keeps unit (the spread type code read by fixMinDif),
     * rangeBean (the current left and right steps) and isValid.
     */
    val stockPriceData: MutableLiveData<PriceSpreadState>

    val tradeQuoteData: MutableLiveData<QuoteDelay>

    val currentTradeAccount: TradeAccountBean?

    val minPriceDiff: BigDecimal
        get() {
            // Market orders have no price step, so the step reads zero for them.
            val minPriceDiffBean =
                if (orderType == OrderType.OrderTypeMarket) null else stockPriceData.value?.rangeBean
            return minPriceDiffBean?.leftMinDiff ?: fixedZeroDecimal()
        }

    /**
     * An empty or null result makes updateExpireDateSelection clear the offered expiry dates.
     */
    fun getLastSelectableExpireDate(marketType: String): List<Date>?

    fun getNearestDate(marketType: String): List<Date>? {
        // Returns only the first selectable date, or null when the implementer returns null.
        return getLastSelectableExpireDate(marketType)?.take(1)
    }

    fun changeStockPrice(price: CharSequence?) {
        // The text is parsed with ParseUtils and then goes through the same checks as a numeric
        // edit.
        changeStockPrice(ParseUtils.parseBigDecimal(price?.toString()))
    }

    fun changeStopLossMinPrice(price: CharSequence?) {
        changeStopLossMinPrice(ParseUtils.parseBigDecimal(price?.toString()))
    }

    fun minusStockPrice() {
        // Steps the limit price down one tick, snapped to the tick grid; see getMinusPriceResult.
        changeStockPrice(getMinusPriceResult(stockPrice))
    }

    fun minusStopLossMinPrice() {
        changeStopLossMinPrice(getMinusPriceResult(stopLossMinPrice))
    }

    fun plusStockPrice() {
        // Steps the limit price up one tick, snapped to the tick grid; see getPlusPriceResult.
        changeStockPrice(getPlusPriceResult(stockPrice))
    }

    fun plusStopLossMinPrice() {
        changeStopLossMinPrice(getPlusPriceResult(stopLossMinPrice))
    }

    /**
     * The implementer's zero is used whenever a price is missing. A negative entered price is also
     * compared as this value.
     */
    fun fixedZeroDecimal(): BigDecimal

    /**
     * Steps the amount down by one lot (retryCount), rounds up onto a whole number of lots and
     * never goes below one lot. Example with lot 1000: 2500 gives diff 1500 and remainder 500, so
     * the result is 2000. An amount of 3000 gives 2000. An amount of 1500 gives diff 500, which is
     * below one lot, so the result is 1000.
     */
    fun minusStockAmount() {
        val minAmount = stockAmount
        val minDif = stockAmountData.value?.retryCount?.toLong() ?: 0L
        var tempMin = minDif
        val diff = minAmount - minDif
        if (diff >= minDif) {
            val remain = diff.rem(minDif)
            tempMin = if (remain > 0) diff + minDif - remain else diff
        }
        changeStockAmount(tempMin)
    }

    /**
     * Steps the amount up by one lot and rounds down onto the lot grid; amounts below one lot jump
     * to exactly one lot. Example with lot 1000: 1500 becomes 2500, minus remainder 500, so 2000.
     * An amount of 300 becomes 1000.
     */
    fun plusStockAmount() {
        val minAmount = stockAmount
        val minDif = stockAmountData.value?.retryCount?.toLong() ?: 0L
        var tempMin = minDif
        if (minAmount >= minDif) {
            val sum = minAmount + minDif
            val remain = sum.rem(minDif)
            tempMin = if (remain > 0) sum - remain else sum
        }
        changeStockAmount(tempMin)
    }

    fun resetOrderInteractiveErrorData() {
        // Clears the current error and the whole set in place, then reassigns the same object so
        // observers are notified.
        orderInteractiveErrorData.value = orderInteractiveErrorData.value?.apply {
            currentError = null
            errors.clear()
            Logs.info("on reset order interactive error data")
        }
    }

    fun resetOrderTradeStatusErrorData() {
        // Clears the current status and the whole status set in place, then reassigns the same
        // object so observers are notified.
        orderTradeStatusErrorData.value = orderTradeStatusErrorData.value?.apply {
            currentStatus = null
            statusSet.clear()
            Logs.info("on reset order trade status error data")
        }
    }

    fun selectExpireDate(date: Date) {
        // When a state exists, only the selected date changes. With no state, a new one is built
        // with this date as its only entry.
        orderExpireDateData.value = orderExpireDateData.value?.apply {
            selectedDate = date
        } ?: DateRangeState(arrayListOf(date))
    }

    fun selectOrderType(type: OrderType) {
        Logs.info("on select order type, type = ${type.javaClass} ")
        // Reselecting the current type does nothing. The new type is also kept as
        // pendingOrderType, so a later updateOrderInfo keeps it if the new type list still offers
        // it. Expiry dates, order value and the operator state's order type are then refreshed in
        // that order, each reading the type just stored.
        if (orderType != type) {
            orderTypeBeanData.value = orderTypeBeanData.value?.apply {
                selectedOrderType = type
            }
            orderTypeBeanData.value?.pendingOrderType = type
            updateExpireDateSelection(false)
            updateOrderValueForOrderType(type)
            updateOrderTypeForNextStepLinkUrl(type)
        }
    }

    fun triggerTargetInteractiveError(error: InputError) {
        // The state is republished whenever it exists, even if the error was already in the set;
        // in that case only currentError changes.
        orderInteractiveErrorData.value = orderInteractiveErrorData.value?.apply {
            this.currentError = error
            errors.add(error)
        }?.also {
            Logs.info("on trigger order interactive error data, error = %s", error.messageRes)
        }
    }

    fun triggerTargetTradeStatusError(error: MarketStatusError) {
        val errorBean = orderTradeStatusErrorData.value
        // The error becomes currentStatus even when it was already recorded. Observers are
        // notified only when add reports a change, so repeating an error does not fire again.
        if (errorBean?.apply {
                this.currentStatus = error
            }?.statusSet?.add(error) == true) {
            orderTradeStatusErrorData.value = errorBean
            Logs.info("on trigger order trade status error data, error = %s", error.messageRes)
        }
    }

    fun updateAccountType(type: TradeAccountType?) {
        Logs.info("on update account type, type = ${type?.javaClass}")
        // The account type set here decides which buying power fields updateBuyPower copies.
        stockOperatorData.value = stockOperatorData.value?.apply {
            this.accountType = type
        }
    }

    fun updateBuyPower(power: AccountBuyPowerAndMarginCash?) {
        Logs.info("on update buy power")
        // The buying power figures are stored in the operator state's stockCode, price, quantity
        // and remark fields. For Margin accounts these are margin buy power and margin available
        // cash, and the Shanghai fields stay null. For other accounts, the base Hong Kong figure
        // fills the first and third fields and the base Shanghai figure fills the second and
        // fourth. A null power clears all four.
        stockOperatorData.value = stockOperatorData.value?.apply {
            var hkPower: String? = null
            var shPower: String? = null
            var cashPower: String? = null
            var shCashPower: String? = null
            if (accountType == TradeAccountType.Margin) {
                hkPower = power?.buyPower?.marginBuyPower
                cashPower = power?.marginAvailCash
            } else {
                hkPower = power?.buyPower?.baseHkBuyPower
                shPower = power?.buyPower?.baseShBuyPower
                cashPower = power?.buyPower?.baseHkBuyPower
                shCashPower = power?.buyPower?.baseShBuyPower
            }
            stockCode = hkPower
            price = shPower
            quantity = cashPower
            remark = shCashPower
        }
    }

    /**
     * Decides which expiry dates to offer and whether the picker is enabled, then hands off to
     * updateExpireDate. A missing market type is treated as "hk". Margin accounts get only the
     * nearest date, as do Market, StopLoss and Alo orders. Other types get the whole list, with
     * the default-checked flag set only for Shanghai.
     */
    fun updateExpireDateSelection(isSelectEnable: Boolean = false, selectDate: Date? = null) {
        val orderType = orderType
        val currentMarketType = marketType
        val marketType = if (currentMarketType.isNullOrEmpty()) "hk" else currentMarketType
        Logs.info("on update expire date selection, orderType = %s, marketType = %s", orderType, marketType)
        val nearestDate = getNearestDate(marketType)
        val lastSelectableExpireDate = getLastSelectableExpireDate(marketType) ?: emptyList()
        // Market and stop-loss orders get false here, which becomes isEnabled of the date state
        // through updateExpireDate's first parameter.
        val isDisplay = orderType != OrderType.OrderTypeMarket && orderType != OrderType.OrderTypeStopLoss
        if (lastSelectableExpireDate.isEmpty()) {
            Logs.info("selectable expire date is empty, update expire date unselected")
            // A null list makes updateExpireDate drop all dates and the selection.
            updateExpireDate(isDisplay, true, isSelectEnable, null, selectDate)
            return
        }
        if (orderType != OrderType.OrderTypeMarket && orderType != OrderType.OrderTypeStopLoss
            && orderType != OrderType.OrderTypeMarket && orderType != OrderType.OrderTypeAlo
        ) {
            // margin accounts only get the nearest date
            if (currentTradeAccount?.accountType == TradeAccountType.Margin) {
                updateExpireDate(isDisplay, true, isSelectEnable, nearestDate, selectDate)
                return
            }
            // The second argument sets isChecked, so the full list starts checked only for
            // Shanghai markets.
            updateExpireDate(
                isDisplay,
                MarketUtils.isShanghai(marketType) || lastSelectableExpireDate.isEmpty(),
                isSelectEnable,
                lastSelectableExpireDate,
                selectDate
            )
            return
        }
        // Market, StopLoss and Alo orders fall through to here and are offered the nearest date
        // only.
        updateExpireDate(isDisplay, true, isSelectEnable, nearestDate, selectDate)
    }

    /**
     * Rebuilds the date list in place. The first argument sets isEnabled. With a non-empty list,
     * the second argument sets isChecked. When the third argument is true, the selection is forced
     * to selectedDate or the first date; when false, the current selection is kept if it is still
     * in the new list. A null or empty list leaves no dates, no selection and isChecked true.
     */
    fun updateExpireDate(
        isSelectableBoundCheck: Boolean,
        isDefaultSelector: Boolean,
        isVisible: Boolean,
        list: List<Date>?,
        selectedDate: Date?
    ) {
        Logs.info("update expire date display = $isSelectableBoundCheck, selectable = $isDefaultSelector, dates = $list")
        orderExpireDateData.value = orderExpireDateData.value?.apply {
            this.dates.clear()
            this.isEnabled = isSelectableBoundCheck
            if (list != null && list.isNotEmpty()) {
                this.isChecked = isDefaultSelector
                this.dates.addAll(list)
                if (isVisible) {
                    this.selectedDate = selectedDate ?: this.dates.firstOrNull()
                } else if (this.selectedDate !in this.dates) {
                    this.selectedDate = selectedDate ?: this.dates.firstOrNull()
                }
            } else {
                this.selectedDate = null
                this.isChecked = true
            }
        }
    }

    fun updateOrderTypeForNextStepLinkUrl(type: OrderType) {
        // The operator state carries the chosen order type alongside the order details.
        stockOperatorData.value = stockOperatorData.value?.apply {
            this.orderType = type
        }
    }

    fun updateOrderValue(price: BigDecimal?, amount: BigDecimal) {
        stockOperatorData.value = stockOperatorData.value?.apply {
            // The value is price times amount, formatted with the pattern NumberFormatUtils builds
            // for 2, using HALF_UP rounding and no sign prefix, so a negative product prints
            // without a minus sign. It is stored in the operator state's stockName. A null price,
            // as for market orders, stores null.
            val value = price?.multiply(amount)?.setScale(3)?.run {
                val decimalFormat = DecimalFormat(NumberFormatUtils.buildPattern(2))
                decimalFormat.positivePrefix = ""
                decimalFormat.negativePrefix = ""
                decimalFormat.roundingMode = RoundingMode.HALF_UP
                decimalFormat.format(this)
            }
            this.stockName = value
        }
    }

    fun updateOrderValueForOrderType(type: OrderType) {
        Logs.info("update order value for target orderType, type = ${type.javaClass}")
        if (type == OrderType.OrderTypeMarket) {
            // Market orders show no order value.
            updateOrderValue(null, stockAmount.toBigDecimal())
        } else {
            updateOrderValue(stockPrice, stockAmount.toBigDecimal())
        }
    }

    /**
     * Applies order-type and expiry information for the given market. The type to select is, in
     * order of preference, the pending user choice if it is still offered. Otherwise, when Alo is
     * not offered, it is the current type if still offered, else the first offered type, else Elo.
     * When Alo is offered, Alo is selected. Both orderTypeBeanData and orderExpireDateData must
     * hold values before the call, because they are read with !!.
     */
    fun updateOrderInfo(marketType: String, info: DateFilter) {
        val list = info.dateList
        // startDate is kept only if it also appears in dateList; it is then passed on as the
        // preferred selection.
        val startDate = info.startDate?.let { date ->
            info.dateList.firstOrNull { it == date }
        }
        val typeList = info.selectedDates
        val orderTypeInfo = orderTypeBeanData.value!!
        val oriTypeList = orderTypeInfo.orderTypes
        val oriType = orderTypeInfo.selectedOrderType
        val currentType = if (orderTypeInfo.pendingOrderType != null && typeList.contains(orderTypeInfo.pendingOrderType)) {
            orderTypeInfo.pendingOrderType!!
        } else {
            when {
                !typeList.contains(OrderType.OrderTypeAlo) -> if (typeList.contains(oriType)) {
                    oriType
                } else {
                    typeList.firstOrNull() ?: OrderType.OrderTypeElo
                }

                else -> OrderType.OrderTypeAlo
            }
        }
        val oriDateList = orderExpireDateData.value!!.dates

        // When neither the types nor the selected type changed, expiry dates are refreshed only if
        // the date list differs from the one shown.
        if (isSameDateList(oriTypeList, typeList) && currentType == oriType) {
            if (!isSameDateList(oriDateList, list)) {
                updateExpireDateSelection(false, startDate)
            }
        } else {
            orderTypeBeanData.value = orderTypeBeanData.value?.apply {
                (orderTypes as MutableList<OrderType>).clear()
                orderTypes.addAll(typeList)
                this.selectedOrderType = currentType
            }
            // A type change also re-derives the order value, since market orders show none.
            if (currentType != oriType) {
                updateExpireDateSelection(false, startDate)
                updateOrderValueForOrderType(currentType)
            } else {
                if (!isSameDateList(oriDateList, list)) {
                    updateExpireDateSelection(false, startDate)
                }
            }
            updateOrderTypeForNextStepLinkUrl(currentType)
        }
        // For Shanghai markets, the account-wide permission flag is overwritten from
        // includeWeekends before both checks run. The permission check runs first, so
        // checkShInTradeTime can see a NoPermission it just recorded.
        if (MarketUtils.isShanghai(marketType)) {
            AccountManager.instance.hasShPermission = info.includeWeekends != true
            checkShPermission()
            checkShInTradeTime(info.includeHolidays == true)
        }
    }

    /**
     * Applies a new quote. It fills a missing stock name for the current language, then takes one
     * of two paths by stock status. For a tradable stock, it clears the four stock-status errors
     * and stores the spread type, step and lot size; on the first quote it also seeds price and
     * amount. For D, S, U or Z, it wipes price, step and amount and records the matching status
     * error. Both paths may set a lazy handicap builder, and the quote is published last.
     */
    fun updateStockQuote(quoteBean: QuoteDelay, isInitial: Boolean) {
        val baseBean = quoteBean.brokerBuy
        val askPrice = quoteBean.price
        val stockName = quoteBean.chineseName
        val stockStatus = quoteBean.stockStatus
        Logs.info("on update stock quote info")
        val stockBean = stockBeanData.value
        // These values are read once, so the handicap builder, which may run later, uses the
        // values from this moment.
        val cacheMarketType = stockBean?.marketType.orEmpty()
        val cacheStockCode = stockBean?.stockCode.orEmpty()
        val cacheStockType = stockBean?.stockType.orEmpty()
        // fill in the stock name for the current language when it is still missing
        if (LocaleHelper.isSimplifiedChinese()) {
            if (stockBean?.chineseName.isNullOrEmpty()) {
                stockBean?.chineseName = quoteBean.chineseName
                stockBeanData.value = stockBean
            }
        } else if (LocaleHelper.isTraditionalChinese()) {
            if (stockBean?.traditionalName.isNullOrEmpty()) {
                stockBean?.traditionalName = stockName
                stockBeanData.value = stockBean
            }
        } else if (LocaleHelper.isEnglish()) {
            if (stockBean?.englishName.isNullOrEmpty()) {
                stockBean?.englishName = quoteBean.englishName
                stockBeanData.value = stockBean
            }
        }
        var fetchCallback: ((Context) -> StockHandicapModel)? = null

        if (!checkStockStatus(stockStatus)) {
            clearTargetTradeStatusError(MarketStatusError.StockStatusError.Delisted)
            clearTargetTradeStatusError(MarketStatusError.StockStatusError.HaltTrade)
            clearTargetTradeStatusError(MarketStatusError.StockStatusError.WaitIpo)
            clearTargetTradeStatusError(MarketStatusError.StockStatusError.SuspendedIpo)
            val spreadType = quoteBean.priceLevel
            // unit is assigned before fixMinDif runs, because fixMinDif reads unit and minPrice
            // back from this same state object.
            stockPriceData.value = stockPriceData.value?.apply {
                if (isInitial) {
                    minPrice = ParseUtils.parseBigDecimal(askPrice)
                }
                unit = spreadType
                rangeBean = fixMinDif(quoteBean.minLimit)
                // isValid is false for market orders and when the left step is zero.
                isValid = !(orderType is OrderType.OrderTypeMarket) && rangeBean.leftMinDiff.compareTo(BigDecimal.ZERO) != 0
            }
            stockAmountData.value = stockAmountData.value?.apply {
                // The quote's share count becomes the lot step, and on the first quote the amount
                // starts at one lot.
                retryCount = quoteBean.shares
                if (isInitial) {
                    lastTimestamp = retryCount.toLong()
                }
            }
            // Later quotes keep the user's price and amount, so the order value is recomputed only
            // on the first quote.
            if (isInitial) {
                updateOrderValue(stockPrice, stockAmount.toBigDecimal())
            }
            // The builder runs only when given a Context. On this path, tapping a handicap row
            // sets the limit price through the text overload.
            if (baseBean != null) {
                fetchCallback = {
                    val checkStatus = quoteBean.isTong?.toIntOrNull() ?: 0
                    val isDisableBuySell = !MarketUtils.isOrderAllowed(
                        cacheStockCode,
                        cacheStockType,
                        cacheMarketType,
                        quoteBean.stockStatus,
                        checkStatus
                    )
                    app.util.CommonUtils.buildHandicapModel(
                        it,
                        baseBean,
                        cacheMarketType,
                        quoteBean.preClosePrice,
                        isDisableBuySell
                    ).apply {
                        // tapping a handicap row fills its price into the order
                        for (item in listHandicap) {
                            item.singleTapAction = { price: String -> changeStockPrice(price) }
                        }
                    }
                }
            }
        } else {
            // Everything priced is reset; only status "S", mapped to HaltTrade below, keeps the
            // quote price.
            stockPriceData.value = stockPriceData.value?.apply {
                minPrice = null
                spread = null
                rangeBean.clear()
                unit = null
                isValid = false
                if (stockStatus == "S") {
                    minPrice = ParseUtils.parseBigDecimal(askPrice)
                }
            }
            // The amount becomes null and the lot step 0, so checkOrderParams reports AmountNull.
            stockAmountData.value = stockAmountData.value?.apply {
                lastTimestamp = null
                retryCount = 0
            }
            // The shown value becomes that of amount 0 at whatever price is still held.
            updateOrderValue(stockPrice, stockAmount.toBigDecimal())
            if (baseBean != null) {
                // Rows built on this path get no tap action from here.
                fetchCallback = {
                    val checkStatus = quoteBean.isTong?.toIntOrNull() ?: 0
                    val isDisableBuySell = !MarketUtils.isOrderAllowed(
                        cacheStockCode,
                        cacheStockType,
                        cacheMarketType,
                        quoteBean.stockStatus,
                        checkStatus
                    )
                    app.util.CommonUtils.buildHandicapModel(
                        it,
                        baseBean,
                        cacheMarketType,
                        quoteBean.preClosePrice,
                        isDisableBuySell
                    )
                }
            }

            // Each abnormal code maps to one status error. These are the same four codes that
            // checkStockStatus flags, so tempStatus is non-null whenever this branch runs.
            val tempStatus = when (stockStatus) {
                "D" -> MarketStatusError.StockStatusError.Delisted
                "S" -> MarketStatusError.StockStatusError.HaltTrade
                "U" -> MarketStatusError.StockStatusError.WaitIpo
                "Z" -> MarketStatusError.StockStatusError.SuspendedIpo
                else -> null
            }
            tempStatus?.let {
                triggerTargetTradeStatusError(tempStatus)
            }
        }
        // The callback is null when the quote has no brokerBuy, which replaces any earlier
        // builder.
        stockHandicapData.value = stockHandicapData.value?.apply {
            callback = fetchCallback as kotlin.jvm.internal.Lambda<*>?
        }
        tradeQuoteData.value = quoteBean
    }

    /**
     * Non-numeric text becomes 0, and only null text passes null on.
     */
    fun changeStockAmount(amount: CharSequence?) {
        val tempValue = amount?.toString()?.let { it.toLongOrNull() ?: 0L }
        changeStockAmount(tempValue)
    }

    /**
     * Stores a new amount and refreshes the order value. A null amount is ignored while no amount
     * is held. A non-zero amount equal to the held one is ignored, with negatives compared as 0,
     * and zero is always stored. Example: with 1000 held, a new 1000 returns early, while a new 0
     * stores 0.
     */
    fun changeStockAmount(amount: Long?) {
        Logs.info("on change stock amount, destination amount = $amount")
        if (stockAmountData.value?.lastTimestamp != null || amount != null) {
            if (amount != null && amount != 0L && stockAmount == (if (amount >= 0L) amount else 0L)) {
                return
            }
            stockAmountData.value = stockAmountData.value?.apply {
                lastTimestamp = amount
            }
            if (orderType == OrderType.OrderTypeMarket) {
                updateOrderValue(null, stockAmount.toBigDecimal())
                return
            }
            updateOrderValue(stockPrice, stockAmount.toBigDecimal())
        }
    }

    /**
     * Stores a new limit price at scale 3 and recomputes the step range at that price. A null
     * price is ignored when no price is held. A price equal to the current one is ignored, with a
     * negative price compared as zero. Example: with 10.000 held, a new 10 compares equal and
     * returns.
     */
    fun changeStockPrice(price: BigDecimal?) {
        Logs.info("on change stock price")
        if (stockPriceData.value?.minPrice == null && price == null) return
        if (price != null && stockPrice.compareTo(if (price.compareTo(BigDecimal.ZERO) < 0) fixedZeroDecimal() else price) == 0) return
        stockPriceData.value = stockPriceData.value?.apply {
            minPrice = price?.setScale(3)
            // minPrice is set first because fixMinDif reads the price back from this same state.
            // The step is recomputed from the current left step.
            rangeBean = fixMinDif(rangeBean.leftMinDiff)
        }
        updateOrderValue(stockPrice, stockAmount.toBigDecimal())
    }

    /**
     * Applies the same rules to the stop-loss price without touching the step range.
     */
    fun changeStopLossMinPrice(price: BigDecimal?) {
        if (stockPriceData.value?.spread == null && price == null) return
        if (price != null && stopLossMinPrice.compareTo(if (price.compareTo(BigDecimal.ZERO) < 0) fixedZeroDecimal() else price) == 0) return
        stockPriceData.value = stockPriceData.value?.apply {
            spread = price?.setScale(3)
        }
    }

    /**
     * Runs checks in a fixed order and stops at the first failure, recording it as an input error.
     * The order is: stock code, market type, limit price, stop-loss price, amount present, amount
     * non-zero, whole lots for buys, expiry date. Returns true only when all checks pass. Only
     * operator "B" triggers the lot check.
     */
    fun checkOrderParams(operator: String): Boolean {
        val orderType = orderType
        val stockCode = stockCode
        if (stockCode.isNullOrEmpty()) {
            triggerTargetInteractiveError(InputError.StockCodeEmpty)
            return false
        }
        val marketType = marketType
        if (marketType.isNullOrEmpty()) {
            // A missing market type is reported with the same StockCodeEmpty error.
            triggerTargetInteractiveError(InputError.StockCodeEmpty)
            return false
        }
        val price = stockPriceData.value?.minPrice
        val stopLosePrice = stockPriceData.value?.spread

        // Market orders need no price; every other type needs a non-zero limit price.
        if (!(orderType == OrderType.OrderTypeMarket || (price != null && price.compareTo(BigDecimal.ZERO) != 0))) {

            if (orderType == OrderType.OrderTypeStopLoss) {
                // Before a price error is recorded, all other recorded errors are dropped, unless
                // the same error is already in the set.
                orderInteractiveErrorData.value?.apply {
                    if (!errors.contains(InputError.PriceError.PriceEmpty)) {
                        currentError = null
                        errors.clear()
                    }
                }
                triggerTargetInteractiveError(InputError.PriceError.PriceEmpty)
                return false
            }
            orderInteractiveErrorData.value?.apply {
                if (!errors.contains(InputError.PriceError.MinPriceEmpty)) {
                    currentError = null
                    errors.clear()
                }
            }
            triggerTargetInteractiveError(InputError.PriceError.MinPriceEmpty)
            return false

        }

        if (orderType is OrderType.OrderTypeStopLoss) {
            if (stopLosePrice == null || stopLosePrice.compareTo(BigDecimal.ZERO) == 0) {
                orderInteractiveErrorData.value?.apply {
                    if (!errors.contains(InputError.PriceError.StopLossPriceEmpty)) {
                        currentError = null
                        errors.clear()
                    }
                }
                triggerTargetInteractiveError(InputError.PriceError.StopLossPriceEmpty)
                return false
            }
            // price is non-null here because stop-loss orders passed the price check above. A
            // limit price below the stop-loss price fails.
            if (price!! < stopLosePrice) {
                triggerTargetInteractiveError(InputError.PriceError.MinPriceExceed)
                return false
            }
        }
        if (stockAmountData.value?.lastTimestamp == null) {
            triggerTargetInteractiveError(InputError.AmountError.AmountNull)
            return false
        }
        val stockAmount = stockAmountData.value?.lastTimestamp
        // 0 is what an emptied or non-numeric amount field stores.
        if (stockAmount == 0L) {
            triggerTargetInteractiveError(InputError.AmountError.AmountZero)
            return false
        }
        // buy orders must be a whole number of lots
        if (operator == "B") {
            val value = stockAmountData.value
            if (value != null) {
                val lastTimestamp = value.lastTimestamp
                val retryCount = value.retryCount
                // Example with lot 1000: 2500 fails with OddStockError and 3000 passes. A lot of 0
                // skips the check.
                if (lastTimestamp != null && retryCount > 0 && lastTimestamp % retryCount != 0L) {
                    triggerTargetInteractiveError(InputError.AmountError.OddStockError)
                    return false
                }
            }
        }
        // selectedDate is null when no expiry dates are offered, so such orders fail here.
        if (orderExpireDateData.value?.selectedDate == null) {
            triggerTargetInteractiveError(InputError.TimeoutError)
            return false
        }
        Logs.info("on check params pass, operator = %s", operator)
        return true
    }

    /**
     * currentError is cleared even when the error was not recorded, but observers are notified
     * only when removal changed the set.
     */
    fun clearTargetInteractiveError(error: InputError) {
        val errorBean = orderInteractiveErrorData.value
        if (errorBean?.apply {
                currentError = null
            }?.errors?.remove(error) == true) {
            orderInteractiveErrorData.value = errorBean
            Logs.info("on clear order interactive error data, error = %s", error.messageRes)
        }
    }

    /**
     * currentStatus is cleared even when the status was not recorded, but observers are notified
     * only when removal changed the set.
     */
    fun clearTargetTradeStatusError(error: MarketStatusError) {
        val errorBean = orderTradeStatusErrorData.value
        if (errorBean?.apply {
                currentStatus = null
            }?.statusSet?.remove(error) == true) {
            orderTradeStatusErrorData.value = errorBean
            Logs.info("on clear order trade status error data, error = %s", error.messageRes)
        }
    }

    /**
     * Reads the market, spread type and current price from shared state, with zero for an unset
     * price, and passes them to the four-argument overload.
     */
    fun fixMinDif(minPriceDif: BigDecimal): PriceSpreadRangeBean {
        val marketSnapshot = marketType
        val spreadTypeSnapshot = stockPriceData.value?.unit
        val price = stockPriceData.value?.minPrice ?: BigDecimal.ZERO
        return fixMinDif(minPriceDif, marketSnapshot, spreadTypeSnapshot, price)
    }

    /**
     * Returns the step range for a price. Outside Hong Kong, or with no spread type, both steps
     * equal minPriceDif at scale 3; a zero of scale 0 is returned unscaled because == on
     * BigDecimal also compares scale. For Hong Kong, spread types 1, 3, 4, 5 and 6 each select one
     * StockPriceSpreadManager table, looked up at price, and any other type returns minPriceDif
     * unchanged. A null marketType with a spread type also goes to the table lookup.
     */
    fun fixMinDif(
        minPriceDif: BigDecimal,
        marketType: String?,
        spreadType: String?,
        price: BigDecimal
    ): PriceSpreadRangeBean {
        // the spread tables only apply to Hong Kong stocks with a known spread type
        if ((marketType != null && !MarketUtils.isHongKongMarket(marketType)) || spreadType.isNullOrEmpty()) {
            if (minPriceDif == BigDecimal.ZERO) {
                return PriceSpreadRangeBean(false, minPriceDif, minPriceDif)
            }
            return PriceSpreadRangeBean(false, minPriceDif.setScale(3), minPriceDif.setScale(3))
        }
        return when (spreadType) {
            "1" -> StockPriceSpreadManager.findSpreadRange(StockPriceSpreadManager.priceSpreads1, price, minPriceDif)
            "3" -> StockPriceSpreadManager.findSpreadRange(StockPriceSpreadManager.priceSpreads2, price, minPriceDif)
            "4" -> StockPriceSpreadManager.findSpreadRange(StockPriceSpreadManager.priceSpreads3, price, minPriceDif)
            "5" -> StockPriceSpreadManager.findSpreadRange(StockPriceSpreadManager.priceSpreads4, price, minPriceDif)
            "6" -> StockPriceSpreadManager.findSpreadRange(StockPriceSpreadManager.priceSpreads5, price, minPriceDif)
            else -> PriceSpreadRangeBean(false, minPriceDif, minPriceDif)
        }
    }

    /**
     * Steps down by the left step at the current price and snaps up onto the step grid, never
     * going below one step. Example with step 0.05: 10.37 gives 10.32 with remainder 0.02, so the
     * result is 10.35. A price of 0.04 gives -0.01, which is below the step, so the result is
     * 0.05.
     */
    fun getMinusPriceResult(currentPrice: BigDecimal): BigDecimal {
        val marketType = marketType
        val spreadType = stockPriceData.value?.unit
        val tempData = fixMinDif(minPriceDiff, marketType, spreadType, currentPrice)
        val priceDif = tempData.leftMinDiff
        Logs.info("on get result of minus price, marketType = $marketType, spreadType = $spreadType, minDiff = $priceDif")
        val tempPrice = currentPrice.subtract(priceDif)
        return when {
            tempPrice < priceDif -> priceDif
            else -> {
                val remain = tempPrice.rem(priceDif)
                if (remain > BigDecimal.ZERO) tempPrice + priceDif - remain else tempPrice
            }
        }
    }

    /**
     * Uses the right step, which can differ from the left step at a table boundary. Prices below
     * one step jump to exactly one step; others add a step and snap down. Example with step 0.05:
     * 10.37 gives 10.42 with remainder 0.02, so the result is 10.40.
     */
    fun getPlusPriceResult(currentPrice: BigDecimal): BigDecimal {
        val marketType = marketType
        val spreadType = stockPriceData.value?.unit
        val tempData = fixMinDif(minPriceDiff, marketType, spreadType, currentPrice)
        val priceDif = tempData.rightMinDiff
        Logs.info("on get result of minus price, marketType = $marketType, spreadType = $spreadType, minDiff = $priceDif")
        if (currentPrice < priceDif) {
            return priceDif
        }
        val tempPrice = currentPrice.add(priceDif)
        val remain = tempPrice.rem(priceDif)
        return if (remain > BigDecimal.ZERO) tempPrice - remain else tempPrice
    }

    /**
     * Lists of equal size count as the same when the first contains every element of the second.
     * Order and duplicate counts are ignored, so [a, a, b] and [a, b, b] match.
     */
    fun isSameDateList(list1: List<Any?>, list2: List<Any?>): Boolean {
        return list1 == list2 || (list1.size == list2.size && (list1.isEmpty() || list1.containsAll(list2)))
    }

    /**
     * Skipped for a missing or Hong Kong market. Outside trade time, it records MarketClosed
     * unless NoPermission or MarketClosed is already recorded. Inside trade time, it clears a
     * recorded MarketClosed.
     */
    fun checkShInTradeTime(isOutTradeTime: Boolean) {
        val marketType = marketType
        Logs.info("on check sh in trade time, marketType = %s", marketType)
        if (marketType == null || MarketUtils.isHongKongMarket(marketType)) return
        val tempErrorList = tradeStatusErrorContainer
        when {
            !isOutTradeTime || tempErrorList.statusSet.contains(MarketStatusError.NoPermission) || tempErrorList.statusSet.contains(MarketStatusError.MarketClosed) -> Unit
            else -> {
                triggerTargetTradeStatusError(MarketStatusError.MarketClosed)
                return
            }
        }
        when {
            !isOutTradeTime && tempErrorList.statusSet.contains(MarketStatusError.MarketClosed) -> clearTargetTradeStatusError(MarketStatusError.MarketClosed)
            else -> Unit
        }
    }

    /**
     * Runs only for mainland markets. Without the account-wide Shanghai permission, it records
     * NoPermission once; with the permission, a recorded NoPermission is cleared.
     */
    fun checkShPermission() {
        val marketType = marketType
        Logs.info("on check sh permission, marketType = %s", marketType)
        if (marketType == null || !MarketUtils.isMainlandMarket(marketType)) return
        val tempErrorList = tradeStatusErrorContainer
        when {
            AccountManager.instance.hasShPermission || tempErrorList.statusSet.contains(MarketStatusError.NoPermission) -> Unit
            else -> {
                triggerTargetTradeStatusError(MarketStatusError.NoPermission)
                return
            }
        }
        when {
            AccountManager.instance.hasShPermission && tempErrorList.statusSet.contains(MarketStatusError.NoPermission) -> clearTargetTradeStatusError(
                MarketStatusError.NoPermission
            )
            else -> Unit
        }
    }

    /**
     * Returns true for the four abnormal codes D, S, U and Z; any other code counts as tradable.
     */
    fun checkStockStatus(status: String): Boolean {
        val isNotEnabled = status == "D" || status == "S" || status == "U" || status == "Z"
        Logs.info("on check stock status, is abnormal status = %s", isNotEnabled)
        return isNotEnabled
    }

    /**
     * These helpers attach lifecycle-aware observers, and LiveData delivers the current value to
     * an observer once its owner is active.
     */
    fun observeOrderInteractiveError(owner: LifecycleOwner, observer: Observer<in InputErrorState>) {
        orderInteractiveErrorData.observe(owner, observer)
    }

    fun observeTradeStatusError(owner: LifecycleOwner, observer: Observer<in MarketStatusChecker>) {
        orderTradeStatusErrorData.observe(owner, observer)
    }

    fun observeTradeQuoteData(owner: LifecycleOwner, observer: Observer<in QuoteDelay>) {
        tradeQuoteData.observe(owner, observer)
    }

    fun observeStockPrice(owner: LifecycleOwner, observer: Observer<in PriceSpreadState>) {
        stockPriceData.observe(owner, observer)
    }

    fun observeStockAmount(owner: LifecycleOwner, observer: Observer<in RequestConfig>) {
        stockAmountData.observe(owner, observer)
    }

    fun observeStockOperator(owner: LifecycleOwner, observer: Observer<in PlaceOrderState>) {
        stockOperatorData.observe(owner, observer)
    }

    fun observeOrderType(owner: LifecycleOwner, observer: Observer<in OrderTypeState>) {
        orderTypeBeanData.observe(owner, observer)
    }

    fun observeStockHandicap(owner: LifecycleOwner, observer: Observer<in CallbackHolder>) {
        stockHandicapData.observe(owner, observer)
    }

    fun observeStockBean(owner: LifecycleOwner, observer: Observer<in PlaceOrderStockBean>) {
        stockBeanData.observe(owner, observer)
    }

    fun observeOrderExpireDate(owner: LifecycleOwner, observer: Observer<in DateRangeState>) {
        orderExpireDateData.observe(owner, observer)
    }
}

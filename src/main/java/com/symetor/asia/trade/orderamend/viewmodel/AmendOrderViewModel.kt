/*
 * Holds the editable state of an amend-order page in LiveData holders, fills it from an existing
 * order, and drives the amend requests. The constructor gives each holder a default state object
 * and publishes those same objects, in display order, as the page's module list. initParam then
 * writes the order's values into those objects and records a starting price, stop price and
 * remaining amount; checkInputChange compares against them. queryTradeQuote finds the stock type,
 * querying it when it is missing, then fetches a trade quote, and pageStatusData tracks loading,
 * success and failure for non-silent calls. Amending takes two steps: amendOrder runs the
 * pre-amend and amend requests and builds the confirmation rows, then confirmAmend sends the
 * confirm request.
 */
package com.symetor.asia.trade.orderamend.viewmodel

import amendrequest.AmendOrderRequest
import app.trade.order.FeeSummaryMapper as AmendRequestModel
import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.trade.req.ConfirmAmendReq
import com.symetor.asia.network.model.trade.req.PreAmendReq
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.HintItem
import com.symetor.asia.trade.confirmdialog.bean.OrderInfoItem
import com.symetor.asia.trade.confirmdialog.bean.TitleItem
import com.symetor.asia.trade.helper.TradeHelper
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.operators.single.SingleFlatMap
import app.rx.schedulers.SchedulerProvider
import app.form.FormDraft
import app.barcode.DataMatrixWriter as QuoteApi
import app.market.callback.ResultDispatcher
import io.reactivex.Single
import io.reactivex.SingleSource
import app.handlers.CallbackDispatcher
import app.rx.functions.Mapper
import app.hex.DateUtils
import app.hex.NumberFormatUtils
import app.hex.ParseUtils
import app.order.OrderAmendBean
import app.order.RouteHelper as StockQueries
import trade.model.CallbackHolder
import trade.model.DateRangeState
import trade.model.InputErrorState
import trade.model.MarketStatusChecker
import trade.model.OrderFormBean
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.PlaceOrderState
import trade.model.PriceSpreadState
import trade.model.QuoteDelay
import trade.model.RequestConfig
import trade.model.PlaceOrderStockBean as StockDetailContext
import io.reactivex.android.schedulers.AndroidSchedulers
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Factory finds the (Application, TradeAccountBean) constructor by reflection, so the constructor
 * must keep exactly these two parameter types.
 */
@Keep
class AmendOrderViewModel(application: Application, val tradeAccountViewModel: TradeAccountBean?) :
    AndroidViewModel(application), TradeInteractiveViewModel {
    /**
     * Every holder below is given a starting value in init except tradeQuoteData, which stays
     * empty until a quote arrives; handleQuoteResult treats that empty state as time 0.
     */
    override val stockBeanData: MutableLiveData<StockDetailContext>
    override val orderTypeBeanData: MutableLiveData<OrderTypeState>
    override val tradeQuoteData: MutableLiveData<QuoteDelay>
    override val stockPriceData: MutableLiveData<PriceSpreadState>
    override val stockAmountData: MutableLiveData<RequestConfig>
    override val orderExpireDateData: MutableLiveData<DateRangeState>
    override val stockOperatorData: MutableLiveData<PlaceOrderState>
    override val stockHandicapData: MutableLiveData<CallbackHolder>
    override val orderInteractiveErrorData: MutableLiveData<InputErrorState>
    override val orderTradeStatusErrorData: MutableLiveData<MarketStatusChecker>

    /**
     * Collects only silent quote subscriptions. Each non-silent query clears it first, which
     * disposes any silent refresh that is still pending.
     */
    val interruptCompositeDisposable: CompositeDisposable
    /**
     * The draft's key is the account number given at construction, and amendOrder uses it as the
     * exchange field. initParam stores the reference number in title, the order index in subtitle,
     * the filled amount in footer and the currency in hint.
     */
    val orderInfoData = MutableLiveData<FormDraft?>()
    val moduleData: MutableLiveData<List<Any?>> = MutableLiveData()
    val pageStatus: Status?
        get() = pageStatusData.value
    val pageStatusData: MutableLiveData<Status>
    val amendRequestModel = AmendRequestModel()
    /**
     * Raw order-type code saved by initParam. While it is null, checkInputChange always reports a
     * change.
     */
    var orderTypeStr: String? = null

    /**
     * Returns the constructor argument, which may be null; the amend success path dereferences it
     * with !!.
     */
    override val currentTradeAccount: TradeAccountBean?
        get() = tradeAccountViewModel

    fun observeOrderInfo(owner: LifecycleOwner, observer: Observer<in FormDraft?>) {
        orderInfoData.observe(owner, observer)
    }

    fun observeModule(owner: LifecycleOwner, observer: Observer<in List<Any?>>) {
        moduleData.observe(owner, observer)
    }

    fun observePageStatus(owner: LifecycleOwner, observer: Observer<in Status>) {
        pageStatusData.observe(owner, observer)
    }

    /**
     * Parses the text and passes the result to the BigDecimal overload.
     */
    override fun changeStockPrice(sequence: CharSequence?) {
        changeStockPrice(ParseUtils.parseBigDecimal(sequence?.toString()))
    }

    override fun changeStopLossMinPrice(sequence: CharSequence?) {
        changeStopLossMinPrice(ParseUtils.parseBigDecimal(sequence?.toString()))
    }

    /**
     * Ignores marketType and returns the dates of the current expiry state, or null when that
     * holder is empty.
     */
    override fun getLastSelectableExpireDate(marketType: String): List<Date>? {
        return orderExpireDateData.value?.dates
    }

    /**
     * If the holder is empty, creates a default state and stores it, so later reads share that
     * same instance instead of getting a new one each time.
     */
    val orderTypeBean: OrderTypeState
        get() {
            var value = orderTypeBeanData.value
            if (value == null) {
                value = OrderTypeState()
                orderTypeBeanData.value = value
            }
            return value
        }

    /**
     * Either part counts as empty when null; for example "HK" and "700" give "HK700".
     */
    val inputStockMark: String
        get() = (marketType ?: "") + (stockCode ?: "")

    /**
     * initialAmount, initialPrice and initialMinPrice are set once by initParam and are the
     * baseline checkInputChange compares the current inputs against.
     */
    var initialAmount: Long = 0

    var initialPrice = BigDecimal.ZERO

    var initialMinPrice = BigDecimal.ZERO
    /**
     * Set only when a non-silent quote succeeds. Silent queries within 1000 ms of it are skipped.
     */
    var lastRequestTimeMillis: Long = 0


    /**
     * Zero with scale 3, that is 0.000.
     */
    override fun fixedZeroDecimal(): BigDecimal {
        return BigDecimal.ZERO.setScale(3)
    }

    /**
     * The state objects placed in the holders are the same instances listed in moduleData. An
     * in-place edit through a holder, as initParam does, therefore also changes the objects the
     * page list refers to.
     */
    init {
        stockBeanData = MutableLiveData()
        orderTypeBeanData = MutableLiveData()
        tradeQuoteData = MutableLiveData()
        stockPriceData = MutableLiveData()
        stockAmountData = MutableLiveData()
        orderExpireDateData = MutableLiveData()
        stockOperatorData = MutableLiveData()
        stockHandicapData = MutableLiveData()
        orderInteractiveErrorData = MutableLiveData()
        orderTradeStatusErrorData = MutableLiveData()
        pageStatusData = MutableLiveData()
        // The page starts in Init, so the first queryTradeQuote is not blocked by the Loading
        // check.
        updatePageStatus(Status.Init)
        interruptCompositeDisposable = CompositeDisposable()
        // With no trade account the key is empty, and amendOrder then fails right away.
        val orderInfo = FormDraft(currentTradeAccount?.accountNum ?: "")
        orderInfoData.setValue(orderInfo)
        val bean = StockDetailContext()
        stockBeanData.setValue(bean)
        val priceState = PriceSpreadState()
        stockPriceData.setValue(priceState)
        val amountState = RequestConfig()
        stockAmountData.setValue(amountState)
        // Expiry state starts with an empty list of selectable dates.
        val expireDateState = DateRangeState(ArrayList())
        orderExpireDateData.setValue(expireDateState)
        val operatorState = PlaceOrderState()
        stockOperatorData.setValue(operatorState)
        val handicap = CallbackHolder()
        stockHandicapData.setValue(handicap)
        // Modules shown on the page, in display order
        moduleData.setValue(
            arrayListOf<Any?>(
                orderInfo,
                bean,
                priceState,
                amountState,
                expireDateState,
                operatorState,
                *TradeHelper.getTradeLinkItems().toTypedArray(),
                handicap
            )
        )
        // The order-type and error states are not part of moduleData.
        orderTypeBeanData.value = OrderTypeState()
        orderInteractiveErrorData.value = InputErrorState()
        orderTradeStatusErrorData.value = MarketStatusChecker()
    }

    /**
     * setValue must run on the main thread. Pass async = true to use postValue from a background
     * thread.
     */
    fun updatePageStatus(status: Status, async: Boolean = false) {
        if (async) pageStatusData.postValue(status) else pageStatusData.setValue(status)
    }

    /**
     * Takes the first list element as a StockBaseBean. An empty list or a null first element
     * returns an error Single, which fails the whole quote chain into handleQuoteError. Otherwise
     * it copies the market, code, names and type onto the existing stock bean and emits the stock
     * type. postValue is used because this may run off the main thread. A first element of another
     * type throws ClassCastException.
     */
    fun applyStockBeanResult(
        model: AmendOrderViewModel,
        list: List<Any?>
    ): SingleSource<String?> {
        val bean: StockBaseBean? = if (list.isNotEmpty()) list[0] as StockBaseBean? else null
        if (bean == null) {
            return Single.error<String?>(Throwable())
        } else {
            model.stockBeanData.postValue(model.stockBeanData.value?.apply {
                marketType = bean.marketType
                stockCode = bean.stockCode
                chineseName = bean.chineseName
                traditionalName = bean.traditionalName
                englishName = bean.englishName
                stockType = bean.stockType
            })
            return Single.just<String?>(bean.stockType)
        }
    }

    /**
     * Must be called on the main thread after construction, because it uses setValue. Each block
     * edits the current object in place and reassigns it so observers are notified; a holder that
     * is null is left unchanged.
     */
    fun initParam(bean: OrderAmendBean) {

        val orderAmount = bean.orderAmount
        val price = bean.orderPrice
        val orderType = bean.orderType
        val operator = bean.orderOperator
        val filledAmount = bean.filledAmount

        orderInfoData.value = orderInfoData.value?.apply {
            title = bean.refNumber;
            subtitle = bean.orderIndex
            footer = filledAmount
            hint = bean.currency
        }

        stockBeanData.value = stockBeanData.value?.apply {
            this.marketType = bean.marketType
            stockCode = bean.stockCode
            // The single stock name fills all three localized name fields.
            chineseName = bean.stockName
            traditionalName = bean.stockName
            englishName = bean.stockName
        }

        // Unknown codes fall back to ELO; for example "XYZ" maps to OrderTypeElo, as does the same
        // mapping in checkInputChange.
        val orderType2 = when(orderType) {
            "LMT" -> OrderType.OrderTypeLimit
            "MKT" -> OrderType.OrderTypeMarket
            "ELO" -> OrderType.OrderTypeElo
            "SLO" -> OrderType.OrderTypeSpecialLimit
            "ALO" -> OrderType.OrderTypeAlo
            "SLS" -> OrderType.OrderTypeStopLoss
            else -> {
                OrderType.OrderTypeElo
            }
        }

        // Selects the order's type and appends it to the offered types.
        orderTypeBeanData.value = orderTypeBeanData.value?.apply {
            selectedOrderType = orderType2
            (orderTypes as MutableList<OrderType>).add(orderType2)
        }

        stockPriceData.value = stockPriceData.value?.apply {
            // For stop-loss orders, minPrice holds the stop-loss price and spread holds the order
            // price; for all other types, minPrice holds the order price. amendOrder and
            // checkInputChange read the fields the same way.
            if (orderType2 == OrderType.OrderTypeStopLoss) {
                minPrice = ParseUtils.parseBigDecimal(bean.stopLossPrice)
                spread = ParseUtils.parseBigDecimal(price);
            } else {
                minPrice = ParseUtils.parseBigDecimal(price)
            }
        }

        // Stores the remaining amount, not the full one. For example, order "1000" with "400"
        // filled gives 600, and any unparsable value counts as 0.
        stockAmountData.value = stockAmountData.value?.apply {
            val amount1 = orderAmount.toLongOrNull() ?: 0L
            val amount2 = filledAmount.toLongOrNull() ?: 0L
            lastTimestamp = amount1 - amount2
        }

        orderExpireDateData.value = orderExpireDateData.value?.apply {
            isChecked = true
            // Parsed with the same "MM/dd" pattern that amendOrder uses to format the date back.
            selectedDate = DateUtils.parseDate(bean.expireDate, "MM/dd")
        }

        stockOperatorData.value = stockOperatorData.value?.apply {
            accountType = currentTradeAccount?.accountType
            // The order direction is stored in the marketType field of the operator state;
            // amendOrder reads it back from there.
            marketType = operator
        }

        orderTypeStr = orderType

        // The snapshot is taken after the writes above, so it holds the parsed values. For
        // non-stop-loss orders, spread was not written here and falls back to zero when null.
        initialPrice = stockPriceData.value?.minPrice ?: BigDecimal.ZERO
        initialMinPrice = stockPriceData.value?.spread ?: BigDecimal.ZERO;
        initialAmount = stockAmountData.value?.lastTimestamp ?: 0

        // The order value uses the full order amount, filled part included, not the remaining
        // amount stored above.
        val zero = stockPrice
        val quantity: BigDecimal = ParseUtils.parseBigDecimal(orderAmount) ?: BigDecimal.ZERO

        updateOrderValue(zero, quantity)

        checkShPermission()

    }

    /**
     * Returns a no-op disposable without any request when the page is already Loading (silent or
     * not), or when a silent call comes within one second of the last non-silent success.
     */
    fun queryTradeQuote(
        isSilent: Boolean,
        isHS: Boolean = true,
        isHK: Boolean = true,
        setupPriceAndAmount: Boolean = false
    ): Disposable {
        val currentStatus = pageStatus
        if (currentStatus == Status.Loading) {
            return Disposables.fromAction(Functions.EMPTY_ACTION)
        }
        // Silent refreshes are throttled to one per second
        if (isSilent && System.currentTimeMillis() - lastRequestTimeMillis < 1000L) {
            return Disposables.fromAction(Functions.EMPTY_ACTION)
        }
        val stockBean = stockBeanData.value
        val market = stockBean?.marketType
        val code = stockBean?.stockCode
        val stockType = stockBean?.stockType
        // A query is made only when market and code are both non-empty, Hong Kong markets are
        // enabled by isHK and mainland markets by isHS. Otherwise a silent call does nothing and a
        // non-silent call just marks the page Success.
        if (stockBean != null && !market.isNullOrEmpty() && !code.isNullOrEmpty()
            && (!MarketUtils.isHongKongMarket(market) || isHK)
            && (!MarketUtils.isMainlandMarket(market) || isHS)
        ) {
            // Loading set here blocks further queries until handleQuoteResult or handleQuoteError
            // changes the status.
            if (!isSilent) {
                interruptCompositeDisposable.clear()
                updatePageStatus(Status.Loading)
            }
            // A known stock type skips the lookup request.
            val stockTypeSingle: Single<String?> = if (!stockType.isNullOrEmpty()) {
                Single.just<String?>(stockType)
            } else {
                // Build the query symbols, using lower-case prefixes for HK and SH stocks
                val stockPairs = arrayListOf(Pair(market, code))
                val pairs = ArrayList(stockPairs)
                val symbols = ArrayList<String>()
                // HK and SH get lower-case prefixes, and other markets are joined unchanged. For
                // example, ("SH","600000") gives "sh600000" and ("US","AAPL") gives "USAAPL". HK
                // or SH pairs with an empty code add no symbol.
                pairs.forEachIndexed { index, (pairMarket, pairCode) ->
                    val symbol: String? = if (pairMarket == "HK") {
                        if (pairCode.length > 0) {
                            stockPairs[index] = Pair("hk", pairCode)
                            "hk" + pairCode
                        } else {
                            stockPairs.removeAt(index)
                            null
                        }
                    } else if (pairMarket != "SH") {
                        pairMarket + pairCode
                    } else if (pairCode.length > 0) {
                        stockPairs[index] = Pair("sh", pairCode)
                        "sh" + pairCode
                    } else {
                        stockPairs.removeAt(index)
                        null
                    }
                    if (symbol != null) {
                        symbols.add(symbol)
                    }
                }
                // The portfolio quote result is mapped with the symbols and pairs, then
                // flat-mapped into applyStockBeanResult, which updates the stock bean and emits
                // its type.
                val stockQuery = io.reactivex.internal.operators.single.SingleMap(
                    StockQueries.fetchPortfolioQuote(symbols, false),
                    ResultDispatcher(symbols, stockPairs, 9)
                )
                SingleFlatMap(stockQuery, Mapper<Any?, SingleSource<String?>> { list ->
                    applyStockBeanResult(this, list as List<Any?>)
                })
            }
            // Runs only once the type is resolved. The emitted type is not used; the quote is
            // fetched by market and code.
            val disposable = SingleFlatMap(stockTypeSingle, Mapper<String?, SingleSource<QuoteDelay>> {
                QuoteApi.fetchTradeQuote(market, code, isSilent) as SingleSource<QuoteDelay>
            }).subscribe(
                { quote -> handleQuoteResult(isSilent, this, setupPriceAndAmount, quote) },
                { throwable -> handleQuoteError(isSilent, this, throwable) }
            )
            // Only silent subscriptions are tracked here; for non-silent ones the caller owns the
            // returned disposable.
            if (isSilent) {
                interruptCompositeDisposable.add(disposable)
            }
            return disposable
        }
        if (isSilent) {
            return Disposables.fromAction(Functions.EMPTY_ACTION)
        }
        updatePageStatus(Status.Success)
        return Disposables.fromAction(Functions.EMPTY_ACTION)
    }

    /**
     * Silent failures leave the page status untouched; only non-silent ones mark it Failed.
     */
    fun handleQuoteError(
        quiet: Boolean,
        model: AmendOrderViewModel,
        throwable: Throwable
    ) {
        if (!quiet) {
            model.updatePageStatus(Status.Failed(throwable))
        }
    }

    fun handleQuoteResult(
        isSilent: Boolean,
        model: AmendOrderViewModel,
        setupPriceAndAmount: Boolean,
        quote: QuoteDelay
    ) {
        // Only non-silent results reset the throttle baseline and clear Loading.
        if (!isSilent) {
            model.lastRequestTimeMillis = System.currentTimeMillis()
            model.updatePageStatus(Status.Success)
        }
        // Drops quotes older than the stored one; for example, a stored time of 1000 rejects 999
        // but accepts 1000.
        val lastTimestamp = (model.tradeQuoteData.value?.time ?: 0L)
        if (quote.time < lastTimestamp) return
        model.updateStockQuote(quote, setupPriceAndAmount)
    }

    /**
     * Reports the order reference number held in the draft title, or "" when the draft is null.
     */
    fun handleConfirmResult(successAction: (String) -> Unit, basemap: FormDraft?) {
        successAction.invoke(basemap?.title ?: "")
    }

    fun handleAmendError(errorAction: (Throwable) -> Unit, throwable: Throwable) {
        errorAction.invoke(throwable)
    }

    /**
     * Works only for view-model classes that have that exact constructor; otherwise getConstructor
     * throws NoSuchMethodException.
     */
    class Factory(val application: Application, val tradeAccount: TradeAccountBean?) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val constructor = modelClass.getConstructor(
                Application::class.java,
                TradeAccountBean::class.java
            )
            return constructor.newInstance(application, tradeAccount)
        }
    }

    /**
     * Returns true when anything may have changed. A missing order-type code always counts as
     * changed. compareTo ignores scale, so 1.5 and 1.50 count as equal. For stop-loss orders both
     * prices are checked, for other types only minPrice. After that, any difference in the
     * remaining amount counts as a change.
     */
    fun checkInputChange(): Boolean {

        val orderType = when(orderTypeStr) {
            null -> null
            "LMT" -> OrderType.OrderTypeLimit
            "MKT" -> OrderType.OrderTypeMarket
            "ELO" -> OrderType.OrderTypeElo
            "SLO" -> OrderType.OrderTypeSpecialLimit
            "ALO" -> OrderType.OrderTypeAlo
            "SLS" -> OrderType.OrderTypeStopLoss
            else -> {
                OrderType.OrderTypeElo
            }
        }

        val orderAmount =  stockAmountData.value?.lastTimestamp ?: 0L

        val isAmountChange = initialAmount < orderAmount || initialAmount != orderAmount

        if (orderType != null) {
            if (orderType == OrderType.OrderTypeStopLoss) {
                if (initialPrice.compareTo(stockPriceData.value?.minPrice ?: BigDecimal.ZERO) != 0) {
                    return true;
                }

                if (initialMinPrice.compareTo(stockPriceData.value?.spread ?: BigDecimal.ZERO) != 0) {
                    return true;
                }

            } else {

                if (initialPrice.compareTo(stockPriceData.value?.minPrice ?: BigDecimal.ZERO) != 0) {
                    return true;
                }
            }

            if (!isAmountChange) {
                return false
            }
        }

        return true

    }

    /**
     * The draft key must be non-empty. If it is empty, errorAction receives
     * CcbaForceInterruptException synchronously and a no-op disposable is returned.
     */
    fun amendOrder(
        successAction: (String, List<Any?>) -> Unit,
        errorAction: (Throwable) -> Unit
    ): Disposable {

        val currentBasemap = orderInfoData.value
        if (currentBasemap == null || currentBasemap.key.isEmpty()) {
            errorAction(CcbaForceInterruptException())
            return Disposables.fromAction(Functions.EMPTY_ACTION)
        }

        val exchange = currentBasemap.key

        val stockBean = stockBeanData.value
        val orderTypeBean = orderTypeBeanData.value
        val orderType = orderTypeBean?.selectedOrderType

        var price: String? = null
        var stopLossMinPrice: String? = null
        // Stop-loss orders send spread as the price and minPrice as the stop price. Market orders
        // end with a null price, which the request gets as an empty string. Other types send
        // minPrice.
        if (orderType == OrderType.OrderTypeStopLoss) {
            stopLossMinPrice = stockPriceData.value?.minPrice?.toString()
            price = stockPriceData.value?.spread?.toString()
        } else if (orderType == OrderType.OrderTypeMarket) {
            price = stockPriceData.value?.minPrice?.toString()
            price = null
        } else {
            price = stockPriceData.value?.minPrice?.toString()
        }

        val amount = stockAmountData.value?.lastTimestamp
        // With no selected date, today's date is used, formatted "MM/dd" in the US locale.
        val expireDate = orderExpireDateData.value?.selectedDate ?: Date()
        val validateDate = SimpleDateFormat("MM/dd", Locale.US).format(expireDate)

        val refNumber = currentBasemap.title
        val orderIndex = currentBasemap.subtitle
        val orderInfoBean = PreAmendReq(exchange, refNumber, orderIndex, validateDate)

        val amountText = amount?.toString() ?: ""

        val orderAmount = ParseUtils.parseBigDecimal(amountText) ?: BigDecimal.ZERO

        val filledAmount = ParseUtils.parseBigDecimal(currentBasemap.footer) ?: BigDecimal.ZERO

        // Adds the filled amount back to the remaining amount; for example, 600 remaining plus 400
        // filled sends 1000.
        val quantity = orderAmount.add(filledAmount)

        val bean = AmendOrderRequest(refNumber, orderIndex, price ?: "", amountText, currentBasemap.footer, quantity)

        // The pre-amend call runs on the io scheduler, and its results are delivered on the main
        // thread.
        val preAmend = ApiProviders.getTradeService().preAmend(orderInfoBean)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        // Response checks applied before the amend request itself
        val checked = io.reactivex.internal.operators.single.SingleDoOnError(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    io.reactivex.internal.operators.single.SingleMap(
                        SingleFlatMap(preAmend, CallbackDispatcher(10)),
                        OrderCallbackHandler(19)
                    ),
                    WatchlistCallbacks(18)
                ),
                com.umeng.commonsdk.RequestLogCallbacks(17)
            ),
            WatchlistCallbacks(19)
        )

        // The AmendOrderRequest built above is the mapper that turns the checked pre-amend result
        // into the amend request.
        return SingleFlatMap(checked, bean)
            .subscribe(
                {
                    val operator = stockOperatorData.value?.marketType ?: ""
                    // The success path needs a selected order type and a trade account, since both
                    // are dereferenced with !!.
                    val selectedOrderType = orderTypeBeanData.value?.selectedOrderType!!
                    // The confirmation form takes its currency from the draft hint and uses the
                    // price and stop price chosen above, with the remaining amount as the
                    // quantity.
                    val formBean = OrderFormBean(
                        "",
                        currentBasemap.hint,
                        NumberFormatUtils.formatDecimal(3, price, price) ?: "",
                        NumberFormatUtils.formatDecimal(3, stopLossMinPrice, stopLossMinPrice) ?: "",
                        amount ?: 0L,
                        false,
                        false,
                        false,
                        emptyList()
                    )
                    val account = currentTradeAccount!!
                    val stockName = MarketHelper.getLocalizedName(
                        stockBean?.chineseName ?: "",
                        stockBean?.traditionalName ?: "",
                        stockBean?.englishName ?: ""
                    )
                    val orderInfoList = fetchOrderInfo(
                        operator,
                        selectedOrderType,
                        formBean,
                        account,
                        stockName,
                        stockBean?.stockCode ?: "",
                        stockBean?.marketType ?: "",
                        orderExpireDateData.value?.selectedDate
                    )
                    // The caller receives the order-type code, or "" when none is selected, plus
                    // the confirmation rows.
                    successAction(orderType?.code ?: "", orderInfoList)
                },
                { handleAmendError(errorAction, it) }
            )

    }

    /**
     * Unlike amendOrder, it does not check the draft key; missing values are sent as empty
     * strings. The quantity is remaining plus filled as a plain string; for example, 600 and 400
     * give "1000". On success it reports the reference number.
     */
    fun confirmAmend(
        successAction: (String) -> Unit,
        errorAction: (Throwable) -> Unit
    ): Disposable {

        val currentBasemap = orderInfoData.value
        val refNumber = currentBasemap?.title ?: ""
        val orderIndex = currentBasemap?.subtitle ?: ""
        val amountText = stockAmountData.value?.lastTimestamp?.toString() ?: ""
        val filledText = currentBasemap?.footer ?: ""

        val orderAmount = ParseUtils.parseBigDecimal(amountText) ?: BigDecimal.ZERO

        val filledAmount = ParseUtils.parseBigDecimal(filledText) ?: BigDecimal.ZERO

        val quantity = orderAmount.add(filledAmount)

        val confirmBean = ConfirmAmendReq(refNumber, orderIndex, amountText, filledText, quantity.toPlainString())

        val confirm = ApiProviders.getTradeService().confirmAmend(confirmBean)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        // Response checks applied to the confirm result
        val checked = io.reactivex.internal.operators.single.SingleDoOnError(
            io.reactivex.internal.operators.single.SingleDoOnSuccess(
                io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                    io.reactivex.internal.operators.single.SingleMap(
                        SingleFlatMap(confirm, CallbackDispatcher(10)),
                        WatchlistCallbacks(13)
                    ),
                    com.umeng.commonsdk.RequestLogCallbacks(13)
                ),
                OrderCallbackHandler(16)
            ),
            WatchlistCallbacks(14)
        )

        return checked.subscribe(
            { handleConfirmResult(successAction, currentBasemap) },
            { handleAmendError(errorAction, it) }
        )
    }

    /**
     * Builds the confirmation rows in a fixed order: title, stock, account, direction, market
     * (upper-cased in the default locale), order type, price rows, amount, validity and a hint.
     * Stop-loss orders get a stop-price row and a minimum-sell-price row. Market orders get a
     * market-price label. Other types show the currency and price, such as "HKD 12.500". The
     * hint's link URL is chosen by the same order-type branch.
     */
    fun fetchOrderInfo(
        operator: String,
        orderType: OrderType,
        beanPlace: OrderFormBean,
        selectedAccount: TradeAccountBean,
        stockName: String,
        stockCode: String,
        marketType: String,
        expireDate: Date?
    ): List<Any?> {
        val list = ArrayList<Any?>()
        list.add(TitleItem(R.string.trade_amend_order, R.string.trade_dialog_amend_order_subtitle))
        list.add(OrderInfoItem.StockNameItem(stockName, stockCode))
        list.add(OrderInfoItem.AccountItem(selectedAccount.accountNum))
        list.add(OrderInfoItem.OrderDirectionItem(operator))
        list.add(
            OrderInfoItem.GenericItem(
                R.string.resource_stock_market,
                0,
                false,
                false,
                marketType.uppercase(Locale.getDefault())
            )
        )
        list.add(OrderInfoItem.OrderTypeItem(orderType.labelRes))
        val linkUrl: String
        if (orderType == OrderType.OrderTypeStopLoss) {
            list.add(OrderInfoItem.StopLossPriceItem("${beanPlace.currency} ${beanPlace.stopLossPrice}"))
            list.add(OrderInfoItem.MinSellPriceItem("${beanPlace.currency} ${beanPlace.price}"))
            linkUrl = ServerConfig.getInstance().stopLoseOrderUrl
        } else if (orderType == OrderType.OrderTypeMarket) {
            list.add(OrderInfoItem.PriceItem("", R.string.trade_market_price))
            linkUrl = ServerConfig.getInstance().marketPriceOrderUrl
        } else {
            list.add(OrderInfoItem.PriceItem("${beanPlace.currency} ${beanPlace.price}", 0))
            linkUrl = ServerConfig.getInstance().generalOrderUrl
        }
        list.add(OrderInfoItem.AmountItem(R.string.resource_stock_unit_no_en, beanPlace.quantity))
        list.add(OrderInfoItem.ValidDateItem(expireDate))
        list.add(
            HintItem(
                visible = true,
                textRes = R.string.trade_order_info_bottom_hint,
                linkRes = R.string.trade_order_info_bottom_link_hint,
                linkText = linkUrl
            )
        )
        return list
    }

}

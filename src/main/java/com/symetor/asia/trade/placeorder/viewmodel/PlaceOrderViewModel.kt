package com.symetor.asia.trade.placeorder.viewmodel

import android.app.Application
import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.barcode.DataMatrixWriter
import app.callback.ResultCallback
import app.trade.order.FeeSummaryMapper
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import com.symetor.asia.trade.helper.TradeHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import stock.search.StockSearchSource
import trade.model.CallbackHolder
import trade.model.DateRangeState
import trade.model.InputErrorState
import trade.model.MarketStatusChecker
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.QuoteDelay
import trade.model.RequestConfig
import java.math.BigDecimal
import java.util.Date
import trade.model.PlaceOrderState as OperatorState

/**
 * Backs the place-order tab: the stock search, the order form rows (stock, price, amount, expire
 * date, buy/sell, links, handicap) and the two order steps. The rows shown in the list are the
 * very instances published through the matching LiveData fields.
 */
@Keep
class PlaceOrderViewModel(application: Application, tradeViewModel: SwitchAccountViewModel) :
    BaseTradeViewModel(application, tradeViewModel), TradeInteractiveViewModel, PlaceOrderState,
    StockSearchSource {

    override val stockBeanData: MutableLiveData<PlaceOrderStockBean> = MutableLiveData()
    override val orderTypeBeanData: MutableLiveData<OrderTypeState> = MutableLiveData()
    override val tradeQuoteData: MutableLiveData<QuoteDelay> = MutableLiveData()
    override val stockPriceData: MutableLiveData<PriceSpreadState> = MutableLiveData()
    override val stockAmountData: MutableLiveData<RequestConfig> = MutableLiveData()
    override val orderExpireDateData: MutableLiveData<DateRangeState> = MutableLiveData()
    override val stockOperatorData: MutableLiveData<OperatorState> = MutableLiveData()
    override val stockHandicapData: MutableLiveData<CallbackHolder> = MutableLiveData()
    override val orderInteractiveErrorData: MutableLiveData<InputErrorState> = MutableLiveData()
    override val orderTradeStatusErrorData: MutableLiveData<MarketStatusChecker> = MutableLiveData()
    override val clearCompositeDisposable = CompositeDisposable()
    override val requestModel = FeeSummaryMapper()

    /**
     * key：市场类型
     */
    override val lastSelectableOrderTypeList: MutableMap<String, List<OrderType>> = mutableMapOf(
        "sh" to listOf<OrderType>(OrderType.OrderTypeLimit),
        "sz" to listOf<OrderType>(OrderType.OrderTypeLimit),
        "hk" to TradeHelper.getOrderTypes().filterIsInstance<OrderType>()
    )

    /**
     * key：市场类型
     */
    override val lastSelectableExpireDate: MutableMap<String, List<Date>> = mutableMapOf(
        "sh" to mutableListOf<Date>(),
        "sz" to mutableListOf<Date>().apply { MarketInfoManager.lastQueryDate?.let { add(it) } },
        "hk" to mutableListOf<Date>()
    )

    /** The rows of the order form, in display order. */
    val placeOrderModuleData = MutableLiveData<List<Any>>()

    /** The stock picked from the search (null when cleared). */
    val stockSelectedData = MutableLiveData<StockBaseBean?>()

    override val stockData: MutableLiveData<List<StockBaseBean>?> = MutableLiveData()
    override val stockSearchStatus: MutableLiveData<Status> = MutableLiveData<Status>().apply { value = Status.Init }

    /** Set when a stock is picked; the first quote for it then seeds the price and the amount. */
    var pendingInitialQuote = false

    /** Time of the last non-silent quote; silent refreshes are throttled to one per second. */
    var lastRequestTimeMillis: Long = 0

    /** The running stock search; a new keyword disposes it. */
    var searchDisposable: Disposable? = null

    /** The markets whose base-info request runs; a second call for one of them starts nothing. */
    val baseInfoLoading = mutableSetOf<String>()

    val orderTypeBean: OrderTypeState
        get() {
            var value = orderTypeBeanData.value
            // Created on first access if absent, so the getter never returns null.
            if (value == null) {
                value = OrderTypeState()
                orderTypeBeanData.value = value
            }
            return value
        }

    init {
        val stockBean = PlaceOrderStockBean()
        val priceState = PriceSpreadState()
        val amountState = RequestConfig()
        val expireDateState = DateRangeState(ArrayList())
        val operatorState = OperatorState()
        val handicap = CallbackHolder()
        stockBeanData.value = stockBean
        stockPriceData.value = priceState
        stockAmountData.value = amountState
        orderExpireDateData.value = expireDateState
        stockOperatorData.value = operatorState.apply { accountType = currentTradeAccount?.accountType }
        stockHandicapData.value = handicap
        orderTypeBeanData.value = OrderTypeState()
        orderInteractiveErrorData.value = InputErrorState()
        orderTradeStatusErrorData.value = MarketStatusChecker()
        // Order matters: the form rows first, the trade links after them, the handicap last.
        placeOrderModuleData.value = arrayListOf<Any>(
            stockBean,
            priceState,
            amountState,
            expireDateState,
            operatorState,
            *TradeHelper.getTradeLinkItems().toTypedArray(),
            handicap
        )
    }

    override fun fixedZeroDecimal(): BigDecimal = BigDecimal.ZERO.setScale(3)

    override fun getLastSelectableExpireDate(marketType: String): List<Date>? =
        lastSelectableExpireDate[marketType]


    fun observePlaceOrderModule(owner: LifecycleOwner, observer: Observer<in List<Any>>) {
        placeOrderModuleData.observe(owner, observer)
    }

    fun observeStockSelected(owner: LifecycleOwner, observer: Observer<in StockBaseBean?>) {
        stockSelectedData.observe(owner, observer)
    }

    /** The market of the chosen stock, "hk" when no stock is chosen. */
    val baseInfoMarket: String
        get() = marketType.let { if (it.isNullOrEmpty()) "hk" else it.lowercase() }

    /**
     * Requests the base info of the current market and applies it while that market is still the
     * chosen one. While a request for the same market runs, a second call returns an
     * already-disposed handle.
     */
    fun getPlaceOrderBaseInfo(successAction: (() -> Unit)?, errorAction: (Throwable) -> Unit): Disposable {
        val marketType = baseInfoMarket
        if (!baseInfoLoading.add(marketType)) {
            return Disposables.disposed()
        }
        updatePageStatus(Status.Loading)
        stockOperatorData.value = stockOperatorData.value?.apply {
            accountType = currentTradeAccount?.accountType
        }
        return requestPlaceOrderBaseInfo(marketType, { info ->
            updatePageStatus(Status.Success)
            if (marketType == baseInfoMarket) updateOrderInfo(marketType, info)
            successAction?.invoke()
        }, { error ->
            updatePageStatus(Status.Failed(error))
            errorAction(error)
        }, {
            baseInfoLoading.remove(marketType)
        })
    }

    /**
     * Queries the trade quote of the chosen stock. A market is queried only if its flag allows it
     * (isHK for Hong Kong, isHS for the mainland). Silent refreshes are throttled to one per
     * second. cancelOrderCache makes the quote seed the price and the amount again.
     */
    fun queryTradeQuote(
        isSilent: Boolean,
        isHS: Boolean = true,
        isHK: Boolean = true,
        cancelOrderCache: Boolean = false
    ): Disposable {
        if (isSilent && System.currentTimeMillis() - lastRequestTimeMillis < 1000L) {
            return Disposables.disposed()
        }
        val stockBean = stockBeanData.value
        val market = stockBean?.marketType
        val code = stockBean?.stockCode
        if (market.isNullOrEmpty() || code.isNullOrEmpty()) {
            return Disposables.disposed()
        }
        if ((MarketUtils.isHongKongMarket(market) && !isHK) || (MarketUtils.isMainlandMarket(market) && !isHS)) {
            return Disposables.disposed()
        }
        if (cancelOrderCache) {
            pendingInitialQuote = true
        }
        val setup = pendingInitialQuote
        if (!isSilent) {
            lastRequestTimeMillis = System.currentTimeMillis()
        }
        return DataMatrixWriter.fetchTradeQuote(market, code, !isSilent)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                PlaceOrderResultConsumer(isSilent, this, setup, 0),
                QuoteErrorConsumer(QuoteErrorConsumer.TYPE_PLACE_ORDER, this, isSilent)
            )
    }

    /**
     * Searches stocks for the keyword. An empty keyword only clears the results. The account
     * number is only logged.
     */
    fun searchMatchedStock(accountNum: String, keyword: String): Disposable {
        searchDisposable?.dispose()
        if (keyword.isEmpty()) {
            clearSearchResult()
            return Disposables.disposed()
        }
        Logs.info("search stock for place order, account = $accountNum, keyword = $keyword")
        stockSearchStatus.value = Status.Loading
        val disposable = ApiProviders.getMarketProvider()
            .searchStocks(keyword, "1", null)
            .subscribeOn(Schedulers.io())
            .map(Function<Any, Any?> { ResultCallback(18).apply(it) })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PlaceOrderViewModelConsumer(this, 0), PlaceOrderViewModelConsumer(this, 1))
        searchDisposable = disposable
        return disposable
    }

    override fun clearSearchResult() {
        stockData.value = null
        stockSearchStatus.value = Status.Init
    }

    override fun observeSearchData(observer: Observer<List<StockBaseBean>?>) {
        stockData.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<List<StockBaseBean>?>) {
        stockData.removeObserver(observer)
    }

    override fun observeSearchStatus(observer: Observer<Status>) {
        stockSearchStatus.observeForever(observer)
    }

    override fun removeSearchStatusObserver(observer: Observer<Status>) {
        stockSearchStatus.removeObserver(observer)
    }

    /**
     * Picks a stock (null clears it). The form is reset: price, amount, quote, handicap and the
     * market and stock status errors, which the new stock's base info and quote raise again; the
     * next quote seeds the price and the amount again. isAdd is only logged.
     */
    override fun onSelectStock(stock: StockBaseBean?, isAdd: Boolean) {
        Logs.info("on select stock of place order, stock = ${stock?.stockMark}, isAdd = $isAdd")
        stockBeanData.value = stockBeanData.value?.apply {
            marketType = stock?.marketType?.lowercase()
            stockCode = stock?.stockCode
            chineseName = stock?.chineseName
            traditionalName = stock?.traditionalName
            englishName = stock?.englishName
            stockType = stock?.stockType
        }
        stockPriceData.value = stockPriceData.value?.apply {
            minPrice = null
            spread = null
            rangeBean.clear()
            unit = null
            isValid = false
        }
        stockAmountData.value = stockAmountData.value?.apply {
            lastTimestamp = null
            retryCount = 0
        }
        tradeQuoteData.value = null
        stockHandicapData.value = stockHandicapData.value?.apply { callback = null }
        resetOrderTradeStatusErrorData()
        resetOrderInteractiveErrorData()
        updateOrderValue(null, BigDecimal.ZERO)
        pendingInitialQuote = stock != null
        clearSearchResult()
        stockSelectedData.value = stock
    }

    override fun onCleared() {
        super.onCleared()
        searchDisposable?.dispose()
        clearCompositeDisposable.clear()
    }

    companion object {
        @JvmStatic
        fun onSearchMatched(viewModel: PlaceOrderViewModel, list: List<*>) {
            viewModel.stockData.value = list.filterIsInstance<StockBaseBean>()
            viewModel.stockSearchStatus.value = Status.Success
        }

        @JvmStatic
        fun onSearchError(viewModel: PlaceOrderViewModel, throwable: Throwable) {
            Logs.error("search stock of place order failed, error = $throwable")
            viewModel.stockSearchStatus.value = Status.Failed(throwable)
        }

        /** The same as onSearchMatched (the search result mapped to stocks). */
        @JvmStatic
        fun onListLoaded(viewModel: PlaceOrderViewModel, list: List<*>) = onSearchMatched(viewModel, list)

        /** The same as onSearchError. */
        @JvmStatic
        fun onSearchFailed(viewModel: PlaceOrderViewModel, throwable: Throwable) = onSearchError(viewModel, throwable)

        /**
         * An older quote that arrives after a newer one is dropped. setupPriceAndAmount seeds the
         * price and the amount from the quote (the first quote after picking a stock).
         */
        @JvmStatic
        fun onTradeQuoteReceived(isSilent: Boolean, viewModel: PlaceOrderViewModel, setupPriceAndAmount: Boolean, quote: QuoteDelay) {
            val lastTimestamp = viewModel.tradeQuoteData.value?.time ?: 0L
            if (quote.time < lastTimestamp) return
            // The quote must still be for the chosen stock.
            val stockBean = viewModel.stockBeanData.value
            if (!quote.stockCode.isEmpty() && stockBean?.stockCode != null && quote.stockCode != stockBean.stockCode) return
            if (setupPriceAndAmount) {
                viewModel.pendingInitialQuote = false
            }
            viewModel.updateStockQuote(quote, setupPriceAndAmount)
            Logs.info("on trade quote of place order, silent = $isSilent")
        }

        /** Silent failures are only logged; others also move the page to Failed. */
        @JvmStatic
        fun onTradeQuoteError(isSilent: Boolean, viewModel: PlaceOrderViewModel, throwable: Throwable) {
            Logs.error("query trade quote of place order failed, error = $throwable")
            if (!isSilent) {
                viewModel.updatePageStatus(Status.Failed(throwable))
            }
        }
    }
}

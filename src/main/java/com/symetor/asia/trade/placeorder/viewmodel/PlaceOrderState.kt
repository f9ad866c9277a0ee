/*
 * Places a stock order in two network rounds and loads the market data that the order form offers,
 * with one path for Hong Kong markets and one for all others. The interface keeps the form's
 * current values in LiveData: stock, order type, quantity, price and expiry date. Its default
 * methods pass the interface itself to PlaceOrderHelper, which reads those values and builds an
 * RxJava chain for each request. prepareOrder runs the first-step and submit requests and returns
 * the confirm data; placeOrder then confirms that prepared order, and requestPlaceOrderBaseInfo
 * maps the market's base info into a DateFilter. Several values are read with !!, so the form must
 * be filled before an order is started, and most subscriptions are collected in the shared
 * CompositeDisposable.
 */
package com.symetor.asia.trade.placeorder.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.belnorex.logger.Logs

import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.network.model.CcbaResponse
import com.symetor.asia.network.model.trade.req.ConfirmHkOrderReq
import com.symetor.asia.network.model.trade.req.ConfirmShOrderReq
import com.symetor.asia.network.model.trade.req.PlaceOrderFirstStepReq
import com.symetor.asia.network.model.trade.resp.ConfirmOrderResp
import com.symetor.asia.network.model.trade.resp.PlaceOrderBaseInfoResp
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import com.symetor.asia.trade.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.flowable.FlowableRetryWhen
import io.reactivex.internal.operators.flowable.FlowableSingleSingle
import io.reactivex.Flowable
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFlatMap

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.jockey.provider.TaggedCallback
import com.symetor.asia.middleware.jockey.provider.ResultDispatcher
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.middleware.net.wrapper.NewsActionHandler
import com.symetor.asia.trade.confirmdialog.bean.HintItem
import com.symetor.asia.trade.confirmdialog.bean.OrderInfoItem
import com.symetor.asia.trade.confirmdialog.bean.OrderMeta
import com.symetor.asia.trade.orderstatus.CancelStepCallback
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import com.symetor.asia.home.viewmodel.ErrorActionConsumer
import app.handlers.CallbackDispatcher
import app.callback.RequestLogger
import app.callback.ResultCallback
import app.trade.order.ShOrderSubmitter
import app.trade.order.HkOrderSubmitter
import app.trade.order.FeeSummaryMapper
import trade.model.PriceSpreadState
import trade.model.PlaceOrderStockBean
import trade.model.DateRangeState
import trade.model.RequestConfig
import trade.model.OrderFormBean
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.Toggle
import trade.model.DateFilter
import trade.model.NamedFlag

/**
 * Implementers provide the LiveData, the maps and the disposable container. The request behaviour
 * lives in the default methods and in PlaceOrderHelper.
 */
interface PlaceOrderState {
    /**
     * confirmOrder and placeOrder read this with !!. Its marketType decides whether the Hong Kong
     * or the other endpoints are used.
     */
    val stockBeanData: MutableLiveData<PlaceOrderStockBean>
    /**
     * selectedOrderType decides which price fields are sent for Hong Kong orders and which confirm
     * endpoint is called.
     */
    val orderTypeBeanData: MutableLiveData<OrderTypeState>
    /**
     * lastTimestamp of this value is sent as the order quantity. placeOrder reads it with !!, so
     * an unset value throws before any request is made.
     */
    val stockAmountData: MutableLiveData<RequestConfig>
    /**
     * minPrice is normally the order price. For a Hong Kong stop-loss order, spread becomes the
     * order price and minPrice becomes the stop-loss price.
     */
    val stockPriceData: MutableLiveData<PriceSpreadState>
    /**
     * The Hong Kong first step reads the selected date and the list of dates from this value. The
     * date is sent as text, and the list decides the qr flag.
     */
    val orderExpireDateData: MutableLiveData<DateRangeState>

    /**
     * Passed to the mapping stage that runs after the submit response arrives: NewsActionHandler
     * for Hong Kong orders and ResultCallback for the others.
     */
    val requestModel: FeeSummaryMapper

    val lastSelectableOrderTypeList: MutableMap<String, List<OrderType>>
    val lastSelectableExpireDate: MutableMap<String, List<Date>>
    /**
     * confirmOrder and both placeOrder branches add their subscriptions here, so clearing this
     * container cancels those requests. requestPlaceOrderBaseInfo only returns its subscription,
     * so the caller must dispose that one.
     */
    val clearCompositeDisposable: CompositeDisposable

    /** Requests the market's base info (expire dates, offered order types). */
    fun requestPlaceOrderBaseInfo(
        marketType: String,
        successAction: (DateFilter) -> Unit,
        errorAction: (Throwable) -> Unit,
        finallyAction: () -> Unit
    ): Disposable = PlaceOrderHelper.requestPlaceOrderBaseInfo(this, marketType, successAction, errorAction, finallyAction)

    /** First step of an order: operator is "B" or "S"; successAction opens the confirm dialog. */
    fun prepareOrder(
        currentTradeAccount: TradeAccountBean?,
        operator: String,
        channelId: String,
        successAction: (String, String, Toggle, List<Any>) -> Unit,
        errorAction: (Throwable) -> Unit
    ): Disposable = PlaceOrderHelper.placeOrder(this, currentTradeAccount, operator, channelId, successAction, errorAction)

    /** Second step: confirms the prepared order; the flag carries the order number and the submitted flag. */
    fun placeOrder(
        orderType: String,
        channelId: String,
        successAction: (NamedFlag) -> Unit,
        errorAction: (Throwable) -> Unit
    ): Disposable = PlaceOrderHelper.confirmOrder(this, orderType, channelId, successAction, errorAction)


    /**
     * Holds no state of its own. Every request method receives the PlaceOrderState it reads from
     * and registers with.
     */
    object PlaceOrderHelper {

        /** The order number and whether the order was only queued (ALO accepted before the open). */
        fun toConfirmFlag(resp: ConfirmOrderResp): NamedFlag =
            NamedFlag(resp.orderNum.orEmpty(), resp.aloFlgOnReqA == "Y")

        // Builds a chain that runs the request, passes the result through CallbackDispatcher(10),
        // then three side-effect hooks, then maps it to a NamedFlag. Success goes to
        // CancelStepCallback with successAction and failure to ErrorActionConsumer with
        // errorAction; the subscription is returned as a ConsumerSingleObserver.
        fun confirmOrder(
            state: PlaceOrderState,
            orderType: String,
            channelId: String,
            successAction: (NamedFlag) -> Unit,
            errorAction: (Throwable) -> Unit
        ): ConsumerSingleObserver<*> {
            // These !! reads throw synchronously when no stock or market is set, so no request
            // starts in that case.
            val stockBean = state.stockBeanData.value!!
            val hkStock = MarketUtils.isHongKongMarket(stockBean.marketType!!)

            // Both branches build a chain of the same shape. They differ only in the request type,
            // the endpoint and the hook objects placed in the chain.
            val confirmSingle = if (hkStock) {
                val confirmOrderRequest = ConfirmHkOrderReq(channelId)
                // Market and stop-loss orders are confirmed through the same endpoint
                val confirmRequest: io.reactivex.Single<CcbaResponse<ConfirmOrderResp>> = when (orderType) {
                    "MKT" -> ApiProviders.ccbaTradeProvider.confirmHkSpecialOrder(confirmOrderRequest)
                    "SLS" -> ApiProviders.ccbaTradeProvider.confirmHkSpecialOrder(confirmOrderRequest)
                    else -> ApiProviders.ccbaTradeProvider.confirmHkOrder(confirmOrderRequest)
                }
                // subscribeOn(io) keeps the network call off the main thread. observeOn(main)
                // makes every stage after it, and both callbacks, run on the main thread.
                val observed = confirmRequest.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                // The operators are nested by hand, so the chain reads from the inside out:
                // flatMap first, then doOnSubscribe, then doOnSuccess, then doOnError, and the
                // mapping to NamedFlag last.
                io.reactivex.internal.operators.single.SingleMap(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSuccess(
                            io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                                SingleFlatMap(observed, CallbackDispatcher(10)),
                                WatchlistCallbacks(24)
                            ),
                            com.umeng.commonsdk.RequestLogCallbacks(23)
                        ),
                        OrderCallbackHandler(26)
                    ),
                    Function<Any?, NamedFlag> { toConfirmFlag(it as ConfirmOrderResp) }
                )
            } else {
                // Orders outside Hong Kong are confirmed through a single endpoint whatever the
                // order type.
                val confirmOrderRequest = ConfirmShOrderReq(channelId)
                val confirmRequest: io.reactivex.Single<CcbaResponse<ConfirmOrderResp>> =
                    ApiProviders.ccbaTradeProvider.confirmShOrder(confirmOrderRequest)
                val observed = confirmRequest.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                io.reactivex.internal.operators.single.SingleMap(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSuccess(
                            io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                                SingleFlatMap(observed, CallbackDispatcher(10)),
                                OrderCallbackHandler(29)
                            ),
                            WatchlistCallbacks(28)
                        ),
                        com.umeng.commonsdk.RequestLogCallbacks(27)
                    ),
                    Function<Any?, NamedFlag> { toConfirmFlag(it as ConfirmOrderResp) }
                )
            }

            val sub = confirmSingle
                .subscribe(CancelStepCallback(1, successAction), ErrorActionConsumer(3, errorAction))

            // Registering the subscription lets a later clear of the container cancel a confirm
            // that is still running.
            state.clearCompositeDisposable.add(sub)
            return sub as ConsumerSingleObserver<*>
        }

        // Builds the mixed list for the confirm dialog. An OrderMeta comes first, then the display
        // rows in a fixed order, then the hint items. The rows depend on the order type: the price
        // rows, the disclaimer link, whether a valid-date row appears and whether the fee summary
        // is included all change with it.
        fun buildConfirmItems(
            captcha: String,
            selectedOrderType: OrderType,
            orderInfo: OrderFormBean,
            selectedAccount: TradeAccountBean,
            stockName: String,
            stockCode: String,
            marketName: String,
            validDateTimestamp: Date?
        ): ArrayList<Any> {
            val finalList = arrayListOf<Any>()
            val tradeType = orderInfo.orderValue
            val tradeIncome = orderInfo.price
            val priceWord = orderInfo.currency
            val requestEid = orderInfo.supportFeeSummary
            // The first element is not a display row. It carries the captcha, the order type,
            // orderValue and supportFeeSummary for whoever reads the list.
            val captchaResult = OrderMeta(
                captcha, selectedOrderType,
                tradeType, requestEid
            )
            finalList.add(captchaResult)
            val stockNameItem = OrderInfoItem.StockNameItem(
                stockName,
                stockCode
            )
            finalList.add(stockNameItem)
            val accountItem = OrderInfoItem.AccountItem(
                selectedAccount.accountNum
            )
            finalList.add(accountItem)
            val stockMarketItem = OrderInfoItem.GenericItem(
                R.string.resource_stock_market,
                0,
                false,
                false,
                marketName.toUpperCase()
            )
            finalList.add(stockMarketItem)
            val orderTypeItem = OrderInfoItem.OrderTypeItem(
                selectedOrderType.labelRes
            )
            finalList.add(orderTypeItem)

            val disclaimerPostfix: String
            var showStockAmount = false

            // Each branch adds its own price rows and picks its disclaimer link from ServerConfig.
            // For example, a currency of HKD and a price of 12.5 give "HKD 12.5". A market order
            // shows only a text resource and has no number.
            when (selectedOrderType) {
                // Stop-loss orders get two rows: the stop-loss price and a minimum sell price,
                // which is filled from orderInfo.price.
                OrderType.OrderTypeStopLoss -> {
                    finalList.add(
                        OrderInfoItem.StopLossPriceItem(
                            priceValue = "$priceWord ${orderInfo.stopLossPrice}"
                        )
                    )
                    finalList.add(
                        OrderInfoItem.MinSellPriceItem(
                            priceValue = "$priceWord $tradeIncome"
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().stopLoseOrderUrl
                }
                OrderType.OrderTypeMarket -> {
                    finalList.add(
                        OrderInfoItem.PriceItem(
                            priceValue = "",
                            valueId = R.string.trade_market_price
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().marketPriceOrderUrl
                }
                else -> {
                    finalList.add(
                        OrderInfoItem.PriceItem(
                            priceValue = "$priceWord $tradeIncome",
                            valueId = 0
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().generalOrderUrl
                    // Set only in this branch. It controls the valid-date row, not the amount row,
                    // so stop-loss and market orders get no valid-date row.
                    showStockAmount = true
                }
            }

            // The amount row is added for every order type.
            finalList.add(OrderInfoItem.AmountItem(R.string.resource_stock_unit, orderInfo.quantity))

            if (showStockAmount) {
                finalList.add(OrderInfoItem.ValidDateItem(validDateTimestamp))
            }


            // The feeSummary object itself goes into the list as an item. Market orders leave it
            // out.
            if (selectedOrderType !is OrderType.OrderTypeMarket) {
                finalList.add(orderInfo.feeSummary)
            }

            // This hint is always the first one. Its link text is the disclaimer URL chosen above
            // for the order type.
            val hints = arrayListOf(
                HintItem(
                    visible = true,
                    textRes = R.string.trade_order_info_bottom_hint,
                    linkRes = R.string.trade_order_info_bottom_link_hint,
                    linkText = disclaimerPostfix
                )
            )

            if (orderInfo.isReferencePriceUnavailable) {
                hints.add(
                    HintItem(
                        showText = true,
                        textRes = R.string.trade_text_reference_price_is_not_available
                    )
                )
            }

            if (orderInfo.isNegativeSellWarning) {
                hints.add(
                    HintItem(
                        ellipsize = true,
                        textRes = R.string.trade_text_negative_sell_warning_total_text,
                        linkRes = R.string.trade_text_negative_sell_warning_link_text
                    )
                )
            }
            // Hints are added last, so the list always ends with them, after any fee summary.
            finalList.addAll(hints)

            return finalList
        }

        /**
         * Maps the base-info answer to the expire dates and offered order types. The Hk dates come
         * as year/month/day parts, the Sh dates as yyyyMMdd strings; unparsable dates are dropped.
         * ALO is offered only while the ALO flag is "Y". For Sh, includeWeekends carries "no Sh
         * account" and includeHolidays "market closed".
         */
        fun mapBaseInfo(hkMarket: Boolean, resp: PlaceOrderBaseInfoResp): DateFilter {
            // Non-lenient parsing rejects out-of-range parts, such as month 13, instead of rolling
            // them over. Null, empty or unparsable text gives null rather than an exception.
            fun parse(pattern: String, text: String?): Date? = try {
                if (text.isNullOrEmpty()) null else SimpleDateFormat(pattern, Locale.US).apply { isLenient = false }.parse(text)
            } catch (e: Exception) {
                null
            }
            // mapNotNull drops every entry that fails to parse. A bad date therefore shrinks the
            // list instead of failing the whole mapping.
            val dates: List<Date> = if (hkMarket) {
                resp.expireDateListHk.orEmpty().mapNotNull { parse("yyyy/M/d", "${it.year}/${it.month}/${it.day}") }
            } else {
                resp.expireDateListSh.orEmpty().mapNotNull { parse("yyyyMMdd", it) }
            }
            // expiryDate is parsed with the slash pattern for both markets. If an equal date is in
            // the list, that list element is returned; otherwise the parsed value is kept. A
            // missing or unparsable value gives null.
            val startDate = parse("yyyy/M/d", resp.expiryDate)?.let { start -> dates.firstOrNull { it == start } ?: start }
            // This list fixes the output order. Offered types follow this order, not the order of
            // the codes in rsOrderType.
            val allTypes = listOf(
                OrderType.OrderTypeElo,
                OrderType.OrderTypeSpecialLimit,
                OrderType.OrderTypeLimit,
                OrderType.OrderTypeMarket,
                OrderType.OrderTypeAlo,
                OrderType.OrderTypeStopLoss
            )
            // The codes are split on commas, trimmed, and blank pieces are dropped. For example,
            // "A, B,," gives ["A", "B"].
            val codes = resp.rsOrderType?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            val types = ArrayList<OrderType>()
            // Markets other than Hong Kong, and Hong Kong answers with no usable codes, get limit
            // orders only.
            if (!hkMarket || codes.isNullOrEmpty()) {
                types.add(OrderType.OrderTypeLimit)
            } else {
                // A type is offered when its code is listed. ALO also needs aloFlg to be "Y", even
                // when its code is present.
                allTypes.filterTo(types) { it.code in codes && (it != OrderType.OrderTypeAlo || resp.aloFlg == "Y") }
            }
            // The last two flags are null for Hong Kong. For other markets they are true only when
            // the response field is exactly "Y".
            return DateFilter(
                startDate,
                dates,
                types,
                if (hkMarket) null else resp.disableShTrade == "Y",
                if (hkMarket) null else resp.marketClose == "Y"
            )
        }

        // Builds the request for the market, maps the response through mapBaseInfo, wraps the
        // result in retryWhen and doFinally, and subscribes with TaggedCallback for success and
        // ResultDispatcher(1) for errors.
        fun requestPlaceOrderBaseInfo(
            state: PlaceOrderState,
            marketType: String,
            successAction: (DateFilter) -> Unit,
            errorAction: (Throwable) -> Unit,
            finallyAction: () -> Unit
        ): ConsumerSingleObserver<*> {

            Logs.e("request place order base info for $marketType")

            val hkMarket = MarketUtils.isHongKongMarket(marketType)
            val baseInfoRequest = if (hkMarket) {
                val observed = ApiProviders.ccbaTradeProvider.requestHkPlaceOrderBaseInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                // In this branch the flatMap result gets one more subscribeOn(io) before the hooks
                // are attached.
                io.reactivex.internal.operators.single.SingleDoOnError(
                    io.reactivex.internal.operators.single.SingleDoOnSuccess(
                        io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                            SingleFlatMap(observed, CallbackDispatcher(10)).subscribeOn(Schedulers.io()),
                            ResultCallback(0)
                        ),
                        com.umeng.commonsdk.RequestLogCallbacks(29)
                    ),
                    RequestLogger(2)
                )
            } else {
                val observed = ApiProviders.ccbaTradeProvider.requestShPlaceOrderBaseInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                io.reactivex.internal.operators.single.SingleDoOnError(
                    io.reactivex.internal.operators.single.SingleDoOnSuccess(
                        io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                            SingleFlatMap(observed, CallbackDispatcher(10)),
                            OrderCallbackHandler(22)
                        ),
                        WatchlistCallbacks(21)
                    ),
                    com.umeng.commonsdk.RequestLogCallbacks(20)
                )
            }

            // The mapping sits inside the retried stream, so each new attempt parses its own
            // response again.
            val withFinally = io.reactivex.internal.operators.single.SingleMap(baseInfoRequest, Function<Any?, DateFilter> { mapBaseInfo(hkMarket, it as PlaceOrderBaseInfoResp) })
            // The doFinally stage wraps the retry, so finallyAction runs once overall and not
            // once per attempt.
            val retried = FlowableRetryWhen(withFinally.toFlowable(), Function<Flowable<Throwable>, Publisher<*>> { ResponseDispatcher(25).apply(it) as Publisher<*> })

            // FlowableSingleSingle turns the retried Flowable back into a Single. Because the
            // default value is null, an empty stream ends as a NoSuchElementException and reaches
            // the error consumer.
            val baseInfoRequestSub = SingleDoFinally(
                FlowableSingleSingle<Any?>(retried as Flowable<Any?>, null),
                io.reactivex.functions.Action { finallyAction() }
            )
                .subscribe(TaggedCallback(state, marketType, successAction), ResultDispatcher(1, errorAction as (Any?) -> Unit))

            // This subscription is not added to clearCompositeDisposable. Only the returned
            // Disposable can cancel it.
            return baseInfoRequestSub as ConsumerSingleObserver<*>
        }

        // Runs the first-step request, feeds its result into the submit request, maps the answer
        // with requestModel, and hands it to a success consumer together with the order details.
        // prepareOrder passes its operator argument into the captcha parameter here.
        fun placeOrder(
            state: PlaceOrderState,
            currentTradeAccount: TradeAccountBean?,
            captcha: String,
            channelId: String,
            successAction: (String, String, Toggle, List<Any>) -> Unit,
            errorAction: (Throwable) -> Unit
        ): Disposable {
            // Without an account, errorAction is called synchronously and no request is made. A
            // Disposable that does nothing is returned, so callers can still dispose it as usual.
            if (currentTradeAccount == null) {
                errorAction(CcbaForceInterruptException())
                Logs.e("on make order failed, trade account is null")
                return Disposables.fromAction(Functions.EMPTY_ACTION)
            }
            // A missing market type is passed on as an empty string. The chosen branch then reads
            // marketType with !!.
            return if (MarketUtils.isHongKongMarket(state.stockBeanData.value?.marketType ?: "")) {
                val stockBean = state.stockBeanData.value!!
                val orderTypeBean = state.orderTypeBeanData.value!!
                val stockFullName = MarketHelper
                    .getLocalizedName(stockBean.chineseName.orEmpty(), stockBean.traditionalName.orEmpty(), stockBean.englishName.orEmpty())
                val stockCode = stockBean.stockCode!!
                val stockMarket = stockBean.marketType!!
                val tradeType: OrderType = orderTypeBean.selectedOrderType
                var orderPrice: String? = state.stockPriceData.value?.minPrice?.toString()

                var stopLossPrice: String? = null
                // For stop-loss, a minPrice of 10 and a spread of 9 send 9 as the order price and
                // 10 as the stop-loss price. Market orders send no price, and other types send
                // minPrice with no stop-loss price.
                when (tradeType) {
                    OrderType.OrderTypeStopLoss -> {
                        orderPrice = state.stockPriceData.value?.spread?.toString()
                        stopLossPrice = state.stockPriceData.value?.minPrice?.toString()
                    }
                    OrderType.OrderTypeMarket -> {
                        orderPrice = null
                    }
                    else -> {
                    }
                }

                val stockQty = state.stockAmountData.value!!.lastTimestamp!!
                val orderExpireDateBean = state.orderExpireDateData.value!!
                val orderExpire = orderExpireDateBean.dates
                // The date is null when none is selected. Otherwise it is formatted with the same
                // yyyy/M/d pattern that mapBaseInfo parses.
                val validDate = orderExpireDateBean.selectedDate?.run {
                    SimpleDateFormat("yyyy/M/d", Locale.US).format(this)
                }
                // "Y" when the last selectable expiry date is chosen
                val qr = if (orderExpire.isNotEmpty() && orderExpireDateBean.selectedDate == orderExpire.last())
                    "Y"
                else
                    "N"

                val requestMeta = state.requestModel
                // Hong Kong orders send coreAccountNum as the account and accountNum as the
                // sub-account. The other branch sends accountNum as the account.
                val accountNum = currentTradeAccount.coreAccountNum
                val subAccountNum = currentTradeAccount.accountNum
                val orderTypeCode = tradeType.code
                val quantity = stockQty.toString()
                val hkCaptchaRequest = PlaceOrderFirstStepReq(channelId)

                // subscribeOn(io) is applied after the flatMap, so the request and its
                // CallbackDispatcher(10) stage both start off the main thread.
                val firstStep = SingleFlatMap(
                    ApiProviders.ccbaTradeProvider.placeHkOrderFirstStep(hkCaptchaRequest),
                    CallbackDispatcher(10)
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                // The hooks wrap only the first step. HkOrderSubmitter then builds the submit
                // request from the first-step result and the values collected above.
                val placeOrderRequestModel = SingleFlatMap(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSuccess(
                            io.reactivex.internal.operators.single.SingleDoOnSubscribe(firstStep, RequestLogger(0)),
                            WatchlistCallbacks(29)
                        ),
                        com.umeng.commonsdk.RequestLogCallbacks(28)
                    ),
                    HkOrderSubmitter(
                        orderTypeCode,
                        captcha,
                        accountNum,
                        subAccountNum,
                        stockCode,
                        orderPrice,
                        quantity,
                        stopLossPrice,
                        validDate,
                        qr,
                        channelId
                    )
                )

                // Only this consumer also receives orderExpireDateBean. run makes it the receiver,
                // so this inside the block is the success observer.
                PlaceOrderSuccessConsumer(
                    state,
                    captcha,
                    tradeType,
                    currentTradeAccount,
                    stockFullName,
                    stockCode,
                    stockMarket,
                    orderExpireDateBean,
                    successAction
                ).run {
                    // Errors go to ResultDispatcher(2). The other branch uses
                    // CancelStepCallback(2) instead.
                    val sub = io.reactivex.internal.operators.single.SingleMap(
                        placeOrderRequestModel,
                        NewsActionHandler(orderTypeCode, requestMeta)
                    ).subscribe(this, ResultDispatcher(2, errorAction as (Any?) -> Unit))
                    state.clearCompositeDisposable.add(sub)
                    sub
                }

            } else {

                // This branch has no per-type price handling and no expiry or stop-loss values. A
                // missing price is sent as an empty string.
                val stockBean = state.stockBeanData.value!!
                val orderTypeBean = state.orderTypeBeanData.value!!
                val stockFullName = MarketHelper
                    .getLocalizedName(stockBean.chineseName ?: "", stockBean.traditionalName ?: "", stockBean.englishName ?: "")
                val stockCode = stockBean.stockCode!!
                val stockMarket = stockBean.marketType!!
                val tradeType: OrderType = orderTypeBean.selectedOrderType
                val orderPrice: String = state.stockPriceData.value?.minPrice?.toString() ?: ""
                val stockQty = state.stockAmountData.value!!.lastTimestamp!!
                val requestMeta = state.requestModel
                val accountNum = currentTradeAccount.accountNum
                val quantity = stockQty.toString()
                val shCaptchaRequest = PlaceOrderFirstStepReq(channelId)

                val firstStep = SingleFlatMap(
                    ApiProviders.ccbaTradeProvider.placeShOrderFirstStep(shCaptchaRequest),
                    CallbackDispatcher(10)
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                // Here the first-step result also passes through a SingleMap with
                // RequestLogCallbacks(25) before the three hooks.
                val placeOrderRequestModel = SingleFlatMap(
                    io.reactivex.internal.operators.single.SingleDoOnError(
                        io.reactivex.internal.operators.single.SingleDoOnSuccess(
                            io.reactivex.internal.operators.single.SingleDoOnSubscribe(
                                io.reactivex.internal.operators.single.SingleMap(firstStep, com.umeng.commonsdk.RequestLogCallbacks(25)),
                                OrderCallbackHandler(28)
                            ),
                            WatchlistCallbacks(27)
                        ),
                        com.umeng.commonsdk.RequestLogCallbacks(26)
                    ),
                    ShOrderSubmitter(
                        captcha,
                        accountNum,
                        stockCode,
                        orderPrice,
                        quantity,
                        qr = "Y"
                    )
                )

                PlaceOrderConsumer(
                    state,
                    captcha,
                    tradeType,
                    currentTradeAccount,
                    stockFullName,
                    stockCode,
                    stockMarket,
                    successAction
                ).run {
                    // The result is mapped through ResultCallback(requestMeta), and
                    // CancelStepCallback(2, errorAction) receives the errors.
                    val sub = io.reactivex.internal.operators.single.SingleMap(
                        placeOrderRequestModel,
                        ResultCallback(requestMeta)
                    ).subscribe(this, CancelStepCallback(2, errorAction))
                    // The subscription is registered for clearing and is also returned as the
                    // value of run.
                    state.clearCompositeDisposable.add(sub)
                    sub
                }
            }
        }
    }
}

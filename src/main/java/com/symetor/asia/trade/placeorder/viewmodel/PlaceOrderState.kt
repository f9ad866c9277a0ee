package com.symetor.asia.trade.placeorder.viewmodel

import androidx.lifecycle.MutableLiveData

import cn.belnorex.logger.Logs

import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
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
import io.reactivex.internal.operators.flowable.u_2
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
import com.symetor.asia.watchlist.helper.DividendErrorCallback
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

interface PlaceOrderState {
    val stockBeanData: MutableLiveData<PlaceOrderStockBean>
    val orderTypeBeanData: MutableLiveData<OrderTypeState>
    val stockAmountData: MutableLiveData<RequestConfig>
    val stockPriceData: MutableLiveData<PriceSpreadState>
    val orderExpireDateData: MutableLiveData<DateRangeState>

    val requestModel: FeeSummaryMapper

    val lastSelectableOrderTypeList: MutableMap<String, List<OrderType>>
    val lastSelectableExpireDate: MutableMap<String, List<Date>>
    val clearCompositeDisposable: CompositeDisposable


    object PlaceOrderHelper {

        fun confirmOrder(
            state: PlaceOrderState,
            orderType: String,
            channelId: String,
            successAction: (ConfirmOrderResp) -> Unit,
            errorAction: (Throwable) -> Unit
        ): ConsumerSingleObserver<*> {
            // The stock bean and its market type must both be set before confirming. A null value
            // throws here, before any request is built.
            val stockBean = state.stockBeanData.value!!
            val hkStock = MarketUtils.isHongKongMarket(stockBean.marketType!!)

            val confirmSingle = if (hkStock) {
                val confirmOrderRequest = ConfirmHkOrderReq(channelId)
                // Market and stop-loss orders are confirmed through the same endpoint
                val confirmRequest: x8.r_2<CcbaResponse<ConfirmOrderResp>> = when (orderType) {
                    "MKT" -> ApiProviders.ccbaTradeProvider.confirmHkSpecialOrder(confirmOrderRequest)
                    "SLS" -> ApiProviders.ccbaTradeProvider.confirmHkSpecialOrder(confirmOrderRequest)
                    else -> ApiProviders.ccbaTradeProvider.confirmHkOrder(confirmOrderRequest)
                }
                val observed = confirmRequest.j(f9.a_2.b).f(z8.a_2.a())
                io.reactivex.internal.operators.single.f_2(
                    io.reactivex.internal.operators.single.a_2(
                        io.reactivex.internal.operators.single.c(
                            io.reactivex.internal.operators.single.b(
                                SingleFlatMap(observed, CallbackDispatcher(10)),
                                WatchlistCallbacks(24)
                            ),
                            com.umeng.commonsdk.a_2(23)
                        ),
                        OrderCallbackHandler(26)
                    ),
                    ResultCallback(16)
                )
            } else {
                val confirmOrderRequest = ConfirmShOrderReq(channelId)
                val confirmRequest: x8.r_2<CcbaResponse<ConfirmOrderResp>> =
                    ApiProviders.ccbaTradeProvider.confirmShOrder(confirmOrderRequest)
                val observed = confirmRequest.j(f9.a_2.b).f(z8.a_2.a())
                io.reactivex.internal.operators.single.f_2(
                    io.reactivex.internal.operators.single.a_2(
                        io.reactivex.internal.operators.single.c(
                            io.reactivex.internal.operators.single.b(
                                SingleFlatMap(observed, CallbackDispatcher(10)),
                                OrderCallbackHandler(29)
                            ),
                            WatchlistCallbacks(28)
                        ),
                        com.umeng.commonsdk.a_2(27)
                    ),
                    ResultCallback(15)
                )
            }

            val sub = confirmSingle
                .g(CancelStepCallback(1, successAction), ErrorActionConsumer(3, errorAction))

            // Adding the subscriber to clearCompositeDisposable ties the pending confirmation to
            // the state's lifetime. The same object is returned to the caller.
            state.clearCompositeDisposable.c(sub)
            return sub as ConsumerSingleObserver<*>
        }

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
            val tradeType = orderInfo.tradeType
            val tradeIncome = orderInfo.tradeIncome
            val priceWord = orderInfo.priceWord
            val requestEid = orderInfo.requestEid
            val captchaResult = OrderMeta(
                captcha, selectedOrderType,
                tradeType, requestEid
            )
            // The list order is the display order: OrderMeta first, then stock name, account,
            // market, order type, the price rows, quantity, the optional valid date and summary,
            // and the hints last.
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
                60,
                marketName.toUpperCase()
            )
            finalList.add(stockMarketItem)
            val orderTypeItem = OrderInfoItem.OrderTypeItem(
                selectedOrderType.labelRes
            )
            finalList.add(orderTypeItem)

            // Each branch of the when must assign this exactly once, because it is a val that the
            // first hint reads.
            val disclaimerPostfix: String
            // Only the branch for orders other than stop-loss and market sets this, so despite its
            // name it only decides whether ValidDateItem is shown. The amount row is always added.
            var showStockAmount = false

            // Stop-loss gives two price rows (stop-loss price and minimum sell price), market
            // gives one row with no price, and any other type gives one priced row. For a
            // stop-loss order the list holds nine items before the hints; for a market order it
            // holds seven, because it has no valid date and no summary.
            when (selectedOrderType) {
                OrderType.OrderTypeStopLoss.instance -> {
                    finalList.add(
                        OrderInfoItem.StopLossPriceItem(
                            targetPriceValue = "$priceWord ${orderInfo.targetPrice}"
                        )
                    )
                    finalList.add(
                        OrderInfoItem.MinSellPriceItem(
                            minSellPriceValue = "$priceWord $tradeIncome"
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().stopLoseOrderUrl
                }
                OrderType.OrderTypeMarket.instance -> {
                    // A market order shows a label instead of a price value, so priceValue is left
                    // empty.
                    finalList.add(
                        OrderInfoItem.PriceItem(
                            priceValue = "",
                            labelRes = R.string.trade_market_price
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().marketPriceOrderUrl
                }
                else -> {
                    finalList.add(
                        OrderInfoItem.PriceItem(
                            priceValue = "$priceWord $tradeIncome",
                            labelRes = 0
                        )
                    )
                    disclaimerPostfix = ServerConfig.getInstance().generalOrderUrl
                    showStockAmount = true
                }
            }

            finalList.add(OrderInfoItem.AmountItem(R.string.resource_stock_unit, orderInfo.quantity))

            if (showStockAmount) {
                finalList.add(OrderInfoItem.ValidDateItem(validDateTimestamp))
            }


            // This is a type check, not the instance comparison used above. The summary row is
            // left out only for market orders, so stop-loss orders still get a summary.
            if (selectedOrderType !is OrderType.OrderTypeMarket) {
                finalList.add(orderInfo.summaryItem)
            }

            // The disclaimer hint is always present and always first. The reference-price and
            // negative-sell hints follow it only when their flags are set.
            val hints = arrayListOf(
                HintItem(
                    R.string.trade_order_info_bottom_hint,
                    R.string.trade_order_info_bottom_link_hint,
                    disclaimerPostfix,
                    6
                )
            )

            if (orderInfo.referencePriceUnavailable) {
                hints.add(
                    HintItem(
                        R.string.trade_text_reference_price_is_not_available,
                        null,
                        null,
                        53
                    )
                )
            }

            if (orderInfo.negativeSellWarning) {
                hints.add(
                    HintItem(
                        R.string.trade_text_negative_sell_warning_total_text,
                        R.string.trade_text_negative_sell_warning_link_text,
                        null,
                        35
                    )
                )
            }
            finalList.addAll(hints)

            return finalList
        }

        fun requestPlaceOrderBaseInfo(
            state: PlaceOrderState,
            marketType: String,
            successAction: (PlaceOrderBaseInfoResp) -> Unit,
            errorAction: (Throwable) -> Unit,
            finallyAction: () -> Unit
        ): ConsumerSingleObserver<*> {

            Logs.e("request place order base info for $marketType")

            val hkMarket = MarketUtils.isHongKongMarketType(marketType)
            // The HK and other-market base-info requests differ only in the endpoint and the
            // handlers attached. Both go through the same finally, retry and subscribe steps
            // below.
            val baseInfoRequest = if (hkMarket) {
                val observed = ApiProviders.ccbaTradeProvider.requestHkPlaceOrderBaseInfo()
                    .j(f9.a_2.b)
                    .f(z8.a_2.a())
                io.reactivex.internal.operators.single.a_2(
                    io.reactivex.internal.operators.single.c(
                        io.reactivex.internal.operators.single.b(
                            SingleFlatMap(observed, CallbackDispatcher(10)).j(f9.a_2.b),
                            ResultCallback(0)
                        ),
                        com.umeng.commonsdk.a_2(29)
                    ),
                    RequestLogger(2)
                )
            } else {
                val observed = ApiProviders.ccbaTradeProvider.requestShPlaceOrderBaseInfo()
                    .j(f9.a_2.b)
                    .f(z8.a_2.a())
                io.reactivex.internal.operators.single.a_2(
                    io.reactivex.internal.operators.single.c(
                        io.reactivex.internal.operators.single.b(
                            SingleFlatMap(observed, CallbackDispatcher(10)),
                            OrderCallbackHandler(22)
                        ),
                        WatchlistCallbacks(21)
                    ),
                    com.umeng.commonsdk.a_2(20)
                )
            }

            // finallyAction is tied to the end of the request, whether it succeeds, fails or is
            // disposed.
            val withFinally = SingleDoFinally(
                io.reactivex.internal.operators.single.f_2(baseInfoRequest, DividendErrorCallback(hkMarket, 12)),
                BrokerHoldingActionRunnable2(finallyAction, 2)
            )
            // The retry wraps the doFinally stage, so finallyAction runs once per attempt and not
            // once overall.
            val retried = FlowableRetryWhen(withFinally.k(), ResponseDispatcher(25))

            // This subscription is not added to clearCompositeDisposable, so disposing it is left
            // to whoever holds the returned value.
            val baseInfoRequestSub = u_2(retried)
                .g(TaggedCallback(state, marketType, successAction), ResultDispatcher(1, errorAction))

            return baseInfoRequestSub as ConsumerSingleObserver<*>
        }

        fun placeOrder(
            state: PlaceOrderState,
            currentTradeAccount: TradeAccountBean?,
            captcha: String,
            channelId: String,
            successAction: (String, String, Toggle, List<Any>) -> Unit,
            errorAction: (Throwable) -> Unit
        ): Disposable {
            // With no trade account, no request is made and errorAction is called synchronously.
            // The returned Disposable has nothing behind it, and nothing is added to
            // clearCompositeDisposable.
            if (currentTradeAccount == null) {
                errorAction(CcbaForceInterruptException())
                Logs.e("on make order failed, trade account is null")
                return Disposables.a(Functions.b)
            }
            return if (MarketUtils.isHongKongMarket(state.stockBeanData.value?.marketType ?: "")) {
                val stockBean = state.stockBeanData.value!!
                val orderTypeBean = state.orderTypeBeanData.value!!
                val stockFullName = MarketHelper
                    .getLocalizedName(stockBean.stockCode.orEmpty(), stockBean.chineseName.orEmpty(), stockBean.englishName.orEmpty())
                val stockCode = stockBean.symbol!!
                val stockMarket = stockBean.marketType!!
                val tradeType: OrderType = orderTypeBean.selectedOrderType
                // For a plain HK order the price is minPrice. Stop-loss moves minPrice into
                // stopLossPrice and sends spread as the order price. Market sends no price at all.
                // For example, with minPrice 10.5 and spread 0.1, stop-loss sends price "0.1" and
                // stop-loss price "10.5".
                var orderPrice: String? = state.stockPriceData.value?.minPrice?.toString()

                var stopLossPrice: String? = null
                when (tradeType) {
                    OrderType.OrderTypeStopLoss.instance -> {
                        orderPrice = state.stockPriceData.value?.spread?.toString()
                        stopLossPrice = state.stockPriceData.value?.minPrice?.toString()
                    }
                    OrderType.OrderTypeMarket.instance -> {
                        orderPrice = null
                    }
                }

                // The quantity comes from stockAmountData.lastTimestamp. Both the value and that
                // field must be non-null here, or the !! throws.
                val stockQty = state.stockAmountData.value!!.lastTimestamp!!
                val orderExpireDateBean = state.orderExpireDateData.value!!
                val orderExpire = orderExpireDateBean.dates
                val validDate = orderExpireDateBean.selectedDate?.run {
                    // The pattern has no zero padding on month and day. validDate stays null when
                    // no expiry date is selected.
                    SimpleDateFormat("yyyy/M/d", Locale.getDefault()).format(this)
                }
                // "Y" when the last selectable expiry date is chosen
                val qr = if (orderExpire.isNotEmpty() && orderExpireDateBean.selectedDate == orderExpire.last())
                    "Y"
                else
                    "N"

                val requestMeta = state.requestModel
                // The HK request sends the core account number as the account and accountNum as
                // the sub-account. The other market sends only accountNum.
                val accountNum = currentTradeAccount.coreAccountNum
                val subAccountNum = currentTradeAccount.accountNum
                val orderTypeCode = tradeType.code
                val quantity = stockQty.toString()
                val hkCaptchaRequest = PlaceOrderFirstStepReq(channelId)

                // SingleFlatMap only calls HkOrderSubmitter with the first-step result, so the
                // order itself is sent only after the first step succeeds.
                val firstStep = SingleFlatMap(
                    ApiProviders.ccbaTradeProvider.placeHkOrderFirstStep(hkCaptchaRequest),
                    CallbackDispatcher(10)
                )
                    .j(f9.a_2.b)
                    .f(z8.a_2.a())

                val placeOrderRequestModel = SingleFlatMap(
                    io.reactivex.internal.operators.single.a_2(
                        io.reactivex.internal.operators.single.c(
                            io.reactivex.internal.operators.single.b(firstStep, RequestLogger(0)),
                            WatchlistCallbacks(29)
                        ),
                        com.umeng.commonsdk.a_2(28)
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

                // Only the HK consumer receives orderExpireDateBean. The other market's success
                // consumer gets no expiry data.
                PlaceOrderConsumer(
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
                    val sub = io.reactivex.internal.operators.single.f_2(
                        placeOrderRequestModel,
                        NewsActionHandler(orderTypeCode, requestMeta)
                    ).g(this, ResultDispatcher(2, errorAction))
                    // Registering the subscription lets clearing clearCompositeDisposable cancel
                    // an order request that is still in flight.
                    state.clearCompositeDisposable.c(sub)
                    sub
                }

            } else {

                val stockBean = state.stockBeanData.value!!
                val orderTypeBean = state.orderTypeBeanData.value!!
                val stockFullName = MarketHelper
                    .getLocalizedName(stockBean.stockCode ?: "", stockBean.chineseName ?: "", stockBean.englishName ?: "")
                val stockCode = stockBean.symbol!!
                val stockMarket = stockBean.marketType!!
                val tradeType: OrderType = orderTypeBean.selectedOrderType
                // This branch ignores the order type when pricing: it always sends minPrice, or an
                // empty string when no price is set. It also always sends qr as "Y".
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
                    .j(f9.a_2.b)
                    .f(z8.a_2.a())

                val placeOrderRequestModel = SingleFlatMap(
                    io.reactivex.internal.operators.single.a_2(
                        io.reactivex.internal.operators.single.c(
                            io.reactivex.internal.operators.single.b(
                                io.reactivex.internal.operators.single.f_2(firstStep, com.umeng.commonsdk.a_2(25)),
                                OrderCallbackHandler(28)
                            ),
                            WatchlistCallbacks(27)
                        ),
                        com.umeng.commonsdk.a_2(26)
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

                PlaceOrderSuccessConsumer(
                    state,
                    captcha,
                    tradeType,
                    currentTradeAccount,
                    stockFullName,
                    stockCode,
                    stockMarket,
                    successAction
                ).run {
                    val sub = io.reactivex.internal.operators.single.f_2(
                        placeOrderRequestModel,
                        RequestLogger(requestMeta)
                    ).g(this, CancelStepCallback(2, errorAction))
                    // Registering the subscription lets clearing clearCompositeDisposable cancel
                    // an order request that is still in flight.
                    state.clearCompositeDisposable.c(sub)
                    sub
                }
            }
        }
    }
}

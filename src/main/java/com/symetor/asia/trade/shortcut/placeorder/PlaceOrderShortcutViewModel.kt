/*
 * Holds the state of the quick place-order screen: each form section has its own state object,
 * created once in init and shared between the item list fed to the screen and the per-section
 * LiveData. Two requests are guarded against overlap. Base-info loading uses placeOrderStatus,
 * which goes from Init to Loading and then to Success, Failed or back to Init. The trade quote
 * query uses the pendingQuery marker, which is set before subscribing.
 */
package com.symetor.asia.trade.shortcut.placeorder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.barcode.ActionDispatcher
import app.barcode.DataMatrixWriter
import app.market.callback.ActionDispatcher as MarketActionDispatcher
import app.trade.order.FeeSummaryMapper

import cn.belnorex.logger.Logs

import com.symetor.asia.middleware.manager.MarketInfoManager
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.trade.helper.TradeHelper
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderState as PlaceOrderBaseInfoRequester
import com.symetor.asia.trade.placeorder.viewmodel.TradeInteractiveViewModel

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

import java.math.BigDecimal
import java.util.Date

import trade.model.CallbackHolder
import trade.model.DateRangeState
import trade.model.InputErrorState
import trade.model.MarketStatusChecker
import trade.model.OrderType
import trade.model.OrderTypeState
import trade.model.PlaceOrderState
import trade.model.PlaceOrderStockBean
import trade.model.PriceSpreadState
import trade.model.QuoteDelay
import trade.model.RequestConfig

class PlaceOrderShortcutViewModel : ViewModel(), TradeInteractiveViewModel,
    PlaceOrderBaseInfoRequester {
    override var currentTradeAccount: TradeAccountBean? = null

    /**
     * key：市场类型
     */
    override val lastSelectableOrderTypeList: MutableMap<String, List<OrderType>> =
        mutableMapOf("sh" to listOf(OrderType.OrderTypeLimit), "sz" to listOf(
            OrderType.OrderTypeLimit), "hk" to TradeHelper.getOrderTypes() as List<OrderType>)

    /**
     * key：市场类型
     */
    override val lastSelectableExpireDate: MutableMap<String, List<Date>> = mutableMapOf(
        "sh" to mutableListOf<Date>(),
        "sz" to mutableListOf<Date>().apply { MarketInfoManager.lastQueryDate?.let { add(it) } },
        "hk" to mutableListOf<Date>()
    )

    /**
     * Drives the overlap guard in getPlaceOrderBaseInfo and starts as Init in init.
     */
    val placeOrderStatus = MutableLiveData<Status>()
    override val tradeQuoteData: MutableLiveData<QuoteDelay> = MutableLiveData()
    override val stockHandicapData: MutableLiveData<CallbackHolder> = MutableLiveData()
    override val stockBeanData: MutableLiveData<PlaceOrderStockBean> = MutableLiveData()
    override val orderTypeBeanData: MutableLiveData<OrderTypeState> = MutableLiveData()
    override val stockPriceData: MutableLiveData<PriceSpreadState> = MutableLiveData()
    override val stockAmountData: MutableLiveData<RequestConfig> = MutableLiveData()
    override val orderExpireDateData: MutableLiveData<DateRangeState> = MutableLiveData()
    override val stockOperatorData: MutableLiveData<PlaceOrderState> = MutableLiveData()
    override val orderInteractiveErrorData: MutableLiveData<InputErrorState> = MutableLiveData()
    override val orderTradeStatusErrorData: MutableLiveData<MarketStatusChecker> = MutableLiveData()
    override val clearCompositeDisposable = CompositeDisposable()
    override val requestModel = FeeSummaryMapper()
    val placeOrderDataList = MutableLiveData<List<Any>>()

    init {
        placeOrderStatus.value = Status.Init
        // The order here sets the order of items the list exposes; trade link items from
        // TradeHelper are spread in after the five form sections.
        val dataList: List<Any> = arrayListOf(
            OrderTypeState(),
            PriceSpreadState(),
            RequestConfig(),
            DateRangeState(arrayListOf()),
            PlaceOrderState(),
            *TradeHelper.getTradeLinkItems().toTypedArray()
        )
        placeOrderDataList.value = dataList

        // Publishes the same instances held in the list, so a section state reached through its
        // LiveData is also the object the list shows; a type appearing twice would leave the last
        // match in its LiveData.
        dataList.forEach {
            if (it is OrderTypeState) {
                orderTypeBeanData.value = it
            }
            if (it is PriceSpreadState) {
                stockPriceData.value = it
            }
            if (it is RequestConfig) {
                stockAmountData.value = it
            }
            if (it is DateRangeState) {
                orderExpireDateData.value = it
            }
            if (it is PlaceOrderState) {
                stockOperatorData.value = it
            }
        }
        stockBeanData.value = PlaceOrderStockBean()
        orderInteractiveErrorData.value = InputErrorState()
        orderTradeStatusErrorData.value = MarketStatusChecker()
    }

    /**
     * Zero with three decimal places, printed as 0.000.
     */
    override fun fixedZeroDecimal() = BigDecimal.ZERO.setScale(3)

    fun getPlaceOrderBaseInfo(successAction: (() -> Unit)? = null, errorAction: (Throwable) -> Unit): Disposable {
        // A second call while loading returns an already disposed handle and starts nothing.
        if (placeOrderStatus.value is Status.Loading) {
            return Disposables.disposed()
        }
        placeOrderStatus.value = Status.Loading


        // A null or empty market type falls back to hk, and this value is both sent with the
        // request and passed to updateOrderInfo.
        val marketType = marketType.let {
            return@let if (it.isNullOrEmpty()) {
                "hk"
            } else it
        }

        // The third callback resets the status to Init, which lets a later call pass the Loading
        // guard again.
        return requestPlaceOrderBaseInfo(marketType, { info ->
            placeOrderStatus.value = Status.Success
            updateOrderInfo(marketType, info)
            successAction?.invoke()
        }, { error ->
            placeOrderStatus.value = Status.Failed(error)
            errorAction.invoke(error)
        }, {
            placeOrderStatus.value = Status.Init
        })
    }

    override fun getLastSelectableExpireDate(marketType: String): List<Date>? =
        lastSelectableExpireDate[marketType]

    /**
     * Non-null while a quote query started by queryTradeBaseInfo is treated as running.
     */
    var pendingQuery: PendingQuery? = null

    /**
     * 请求快捷交易的基础行情信息，已有查询进行中时直接返回
     */
    fun queryTradeBaseInfo(): Disposable {
        // Copies are taken once so the null check and the later use see the same values.
        val marketType = marketType
        val stockCode = stockCode
        if (marketType.isNullOrEmpty() || stockCode.isNullOrEmpty()) {
            return Disposables.disposed()
        }
        // Any started query blocks further ones until pendingQuery is null again.
        if (pendingQuery !== null) return Disposables.disposed()

        Logs.info("start query trade base info for quick trade, stock = $marketType$stockCode")
        // Set before subscribing so the guard above already holds while the request runs.
        pendingQuery = PendingQuery
        return DataMatrixWriter.fetchTradeQuote(marketType!!, stockCode!!, true).subscribe(ActionDispatcher(
            this, 21), MarketActionDispatcher(
            this, 27))
    }

}

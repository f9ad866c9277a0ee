/*
 * Loads history orders for a trade account and publishes them, filtered and sorted, to
 * filteredOrders. queryHistoryOrders builds a Single chain that fetches a token, runs handler
 * stages, queries orders for the given number of days and maps the result. Nothing in that chain
 * runs until filterHistoryOrder subscribes. The OrderFilter overrides delegate to
 * OrderFilter.OrderFilters, and filterTodayOrder does nothing here.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.barcode.ActionDispatcher
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.net.wrapper.ResponseDispatcher
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import app.handlers.CallbackDispatcher
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.mapper.ViewUpdateTask
import app.order.OrderItem
import trade.order.OrderFilter as OrderTypeItem
import app.rx.schedulers.SchedulerProvider

class HistoryOrderViewModel : ViewModel(), OrderFilter {
    val orders = ArrayList<OrderItem>()
    /**
     * Set only in filterHistoryOrder, always with the tag "ORDER_FORM_FILTER" next to the filtered
     * list.
     */
    val filteredOrders = MutableLiveData<Pair<String, List<OrderItem>>>()

    /**
     * Starts as Loading, and nothing in this class changes it.
     */
    val status = MutableLiveData<Status>().apply {
        value = Status.Loading
    }

    /**
     * subscribeOn puts the token call on SchedulerProvider.dispatcher, and observeOn moves every
     * later stage, including the query map and the casts, to the main thread. The doOnSubscribe,
     * doOnSuccess and doOnError hooks sit after the first flatMap, so their success and error
     * callbacks see the token stage, not the order query that follows.
     */
    fun queryHistoryOrders(tradeAccountBean: TradeAccountBean?, queryDays: String) =
        ApiProviders.ccbaTradeProvider.getToken()
            .subscribeOn(SchedulerProvider.dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(CallbackDispatcher(10))
            .doOnSubscribe(OrderCallbackHandler(23))
            .doOnSuccess(WatchlistCallbacks(22))
            .doOnError(OrderCallbackHandler(24))
            .map(OrderQueryFunction(tradeAccountBean, queryDays, 0))
            .flatMap(io.reactivex.functions.Function<Any, io.reactivex.SingleSource<Any>> { OrderCallbackHandler(0).apply(it) as io.reactivex.SingleSource<Any> })
            .map(ActionDispatcher(tradeAccountBean, 20))

    override fun filterByOrderType(orderTypes: List<OrderTypeItem>, orders: List<OrderItem>): List<OrderItem> {
        return OrderFilter.OrderFilters.filterByConditions(orderTypes, orders)
    }

    override fun filterByStockCode(stockCode: String, orders: List<OrderItem>): List<OrderItem> {
        return OrderFilter.OrderFilters.filterByStock(stockCode, orders)
    }

    override fun filterHistoryOrder(tradeAccountBean: TradeAccountBean?, orderTypes: List<OrderTypeItem>, stockCode: String?, queryDays: String?): Disposable {
        // A null queryDays becomes "30". The returned Disposable belongs to the caller, who must
        // dispose it; this class does not keep it.
        return queryHistoryOrders(tradeAccountBean, queryDays ?: "30")
            .subscribe(
                // The orders are filtered by the chosen types and stock, then sorted.
                io.reactivex.functions.Consumer<Any?> { value ->
                    @Suppress("UNCHECKED_CAST")
                    filteredOrders.value = Pair(
                        "ORDER_FORM_FILTER",
                        OrderFilter.OrderFilters.filterAndSort(this, value as List<OrderItem>, orderTypes, stockCode)
                    )
                },
                ResponseDispatcher(23)
            )
    }

    override fun filterTodayOrder(orderTypes: List<OrderTypeItem>, stockCode: String?) {
        // Do nothing.
    }
}

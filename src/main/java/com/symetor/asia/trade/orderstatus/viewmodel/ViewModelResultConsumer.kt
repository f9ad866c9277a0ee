/*
 * Receives an Rx result and routes it to one of two view models, chosen by constructor. Kind 0
 * serves HistoryOrderViewModel, with the order filters in extra and the stock code in text. Kind 1
 * serves HotRankViewModel, with the list type in extra and text passed on to updateRank. Either
 * branch marks the owner's status Success before it publishes data.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import androidx.lifecycle.ViewModel
import com.symetor.asia.market.presenter.HotRankViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.HotRankData
import io.reactivex.functions.Consumer
import app.order.OrderItem
import trade.order.OrderFilter as OrderType

/**
 * HistoryOrderViewModel 与 HotRankViewModel 共用的结果回调，按 kind 区分
 */
class ViewModelResultConsumer : Consumer<Any?> {
    /**
     * Selects the accept branch and fixes how owner, extra and text are cast there.
     */
    val kind: Int
    val owner: ViewModel

    /**
     * any extra content
     */
    val extra: Any?
    val text: String?

    constructor(owner: HistoryOrderViewModel, orderFilters: List<OrderType>, stockCode: String?) {
        this.kind = 0
        this.owner = owner
        this.extra = orderFilters
        this.text = stockCode
    }

    constructor(owner: HotRankViewModel, text: String?, listType: String?) {
        this.kind = 1
        this.owner = owner
        this.text = text
        this.extra = listType
    }

    override fun accept(data: Any?) {
        when(kind) {
            0 -> {
                val viewModel = owner as HistoryOrderViewModel
                val filters = extra as List<OrderType>
                val originOrders = data as List<OrderItem>
                viewModel.status.value = Status.Success
                // The filtered list is published first, and only afterwards is the orders cache
                // replaced with the full unfiltered result, so a later local re-filter can start
                // from every order.
                val filteredOrders = OrderFilter.OrderFilters.filterAndSort(viewModel, originOrders, filters, text)
                viewModel.filteredOrders.value =
                    Pair("ORDER_FORM_NET", filteredOrders)
                viewModel.orders.clear()
                viewModel.orders.addAll(originOrders)

            }
            else -> {
                val viewModel = owner as HotRankViewModel
                // A null listType or text makes this cast or the text!! below throw.
                val listType = extra as String
                val resp = data as HotRankData
                viewModel.statusLiveData.value = Status.Success
                viewModel.updateRank(text!!, listType, resp)
            }
        }
    }
}

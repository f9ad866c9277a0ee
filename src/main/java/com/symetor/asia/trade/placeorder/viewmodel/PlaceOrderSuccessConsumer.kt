/*
 * Turns an order form result into confirmation items and hands them to successAction with the
 * request id, order type code and a toggle. All order inputs, including the expire date, are
 * captured in the constructor, so a later change to the expiry selection does not reach a result
 * that is still pending.
 */
package com.symetor.asia.trade.placeorder.viewmodel

import app.rx.functions.ResultConsumer

import com.symetor.asia.middleware.model.TradeAccountBean


import trade.model.DateRangeState
import trade.model.OrderFormBean
import trade.model.OrderType
import trade.model.Toggle

/**
 * Like PlaceOrderConsumer, but the toggle follows the result's ALO flag. The expire date is also
 * fixed when this consumer is built.
 */
class PlaceOrderSuccessConsumer : ResultConsumer {

    val requestId: String
    val orderType: OrderType
    val selectedAccount: TradeAccountBean
    val stockCode: String
    val price: String
    val quantity: String
    /**
     * Snapshot taken at construction; accept reads only its selectedDate.
     */
    val expireDate: DateRangeState
    val successAction: Function4<String, String, Toggle, List<Any>, Unit>

    constructor(
        viewModel: PlaceOrderState,
        requestId: String,
        orderType: OrderType,
        account: TradeAccountBean,
        stockCode: String,
        price: String,
        quantity: String,
        expireDate: DateRangeState,
        successAction: Function4<String, String, Toggle, List<Any>, Unit>
    ) {
        this.requestId = requestId
        this.orderType = orderType
        this.selectedAccount = account
        this.stockCode = stockCode
        this.price = price
        this.quantity = quantity
        this.expireDate = expireDate
        this.successAction = successAction
    }

    override fun accept(o: Any?) {
        // A null result or one of another type makes this cast throw before successAction runs.
        val formBean = o as OrderFormBean
        // Example: a form bean with isReferencePriceUnavailable true gives successAction the
        // arguments (requestId, orderType.code, Toggle(true), items).
        successAction.invoke(
            requestId,
            orderType.code,
            // The HK answer's ALO flag (the order is queued until the open).
            Toggle(formBean.isReferencePriceUnavailable),
            PlaceOrderState.PlaceOrderHelper.buildConfirmItems(
                requestId,
                orderType,
                formBean,
                selectedAccount,
                stockCode,
                price,
                quantity,
                expireDate.selectedDate
            )
        )
    }

}

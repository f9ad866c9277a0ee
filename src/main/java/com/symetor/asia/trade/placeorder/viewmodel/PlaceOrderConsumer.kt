/*
 * On a successful order form result, builds confirmation items from the stored order inputs and
 * passes them, with the request id and order type code, to successAction, always with
 * Toggle(false). The expire date is read from the state's orderExpireDateData when the result
 * arrives rather than when the consumer is built, which is where PlaceOrderSuccessConsumer
 * differs.
 */
package com.symetor.asia.trade.placeorder.viewmodel

import androidx.lifecycle.ViewModel

import app.rx.functions.ResultConsumer

import com.symetor.asia.middleware.model.TradeAccountBean


import trade.model.OrderFormBean
import trade.model.OrderType
import trade.model.Toggle

class PlaceOrderConsumer : ResultConsumer {

    /**
     * Held as Any but always set from a PlaceOrderState; accept casts it back to read the expire
     * date.
     */
    val viewModel: Any
    val requestId: String
    val orderType: OrderType
    val selectedAccount: TradeAccountBean
    val stockCode: String
    val price: String
    val quantity: String
    val successAction: Function4<String, String, Toggle, List<Any>, Unit>

    constructor(
        placeOrderState: PlaceOrderState,
        requestId: String,
        orderType: OrderType,
        account: TradeAccountBean,
        stockCode: String,
        price: String,
        quantity: String,
        successAction: Function4<String, String, Toggle, List<Any>, Unit>
    ) {
        viewModel = placeOrderState
        this@PlaceOrderConsumer.requestId = requestId
        this@PlaceOrderConsumer.orderType = orderType
        selectedAccount = account
        this@PlaceOrderConsumer.stockCode = stockCode
        this@PlaceOrderConsumer.price = price
        this@PlaceOrderConsumer.quantity = quantity
        this@PlaceOrderConsumer.successAction = successAction
    }

    /**
     * o must be an OrderFormBean or the cast throws; if the expire date LiveData holds null, the
     * confirm items get a null date.
     */
    override fun accept(o: Any?) {
        successAction.invoke(
            requestId,
            orderType.code,
            Toggle(false),
            PlaceOrderState.PlaceOrderHelper.buildConfirmItems(
                requestId,
                orderType,
                o as OrderFormBean,
                selectedAccount,
                stockCode,
                price,
                quantity,
                (viewModel as PlaceOrderState).orderExpireDateData.value?.selectedDate
            )
        )
    }

}

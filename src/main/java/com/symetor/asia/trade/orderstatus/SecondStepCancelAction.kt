/*
 * Sends the second cancel request when invoked and reports the outcome through the confirmation
 * dialog and the caller's callbacks. CancelFirstStepHandler creates it and passes it to the dialog
 * as part of its order requester.
 */
package com.symetor.asia.trade.orderstatus

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.net.CcbaTradeProvider
import com.symetor.asia.network.model.trade.req.CancelOrderReq
import com.symetor.asia.network.model.trade.resp.CancelOrderPayload
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import app.handlers.CallbackDispatcher
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import io.reactivex.internal.operators.single.SingleFlatMap
import app.callback.RequestLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import app.order.OrderItem
import app.rx.schedulers.SchedulerProvider
import app.hex.StringUtils

internal class SecondStepCancelAction(
        val secondStepReq: CancelOrderReq,
        val cancelDialog: OrderConfirmDialog,
        val orderItem: OrderItem,
        val successAction: () -> Unit,
        val errorAction: (Throwable) -> Unit
) : () -> Disposable {

    /**
     * Same io/main-thread, flat-map and logging chain as the first step, without the loading
     * dialog; the returned Disposable lets the caller dispose the request.
     */
    override fun invoke(): Disposable {
        val requestSingle = CcbaTradeProvider.getApi().cancelOrder(secondStepReq)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        val flatMapped = SingleFlatMap(requestSingle, CallbackDispatcher(10))
        val logged = io.reactivex.internal.operators.single.SingleDoOnSubscribe(flatMapped, RequestLogger(3))
        return io.reactivex.internal.operators.single.SingleDoOnError(logged, OrderCallbackHandler(14))
            .subscribe(Consumer<Any?> {
                // The success value must be a CancelOrderPayload for this cast.
                onSecondStepSuccess(cancelDialog, orderItem, successAction, it as CancelOrderPayload)
            }, OrderStatusConsumer(cancelDialog, errorAction, 0))
    }

    companion object {

        fun onSecondStepSuccess(cancelDialog: OrderConfirmDialog, orderItem: OrderItem,
                                        successAction: () -> Unit, result: CancelOrderPayload) {
            Logs.info("cancel order second step success")
            // The dialog switches to its success state, given the order number as processed by
            // subStringSafe, before successAction runs.
            cancelDialog.showSuccess(StringUtils.subStringSafe(orderItem.orderNum, 8, orderItem.orderNum), false, false)
            successAction.invoke()
        }

        fun onSecondStepError(cancelDialog: OrderConfirmDialog, errorAction: (Throwable) -> Unit, throwable: Throwable) {
            Logs.errorWithThrowable("cancel order second step failed", throwable)

            // The dialog is dismissed before errorAction, so the caller's handling runs with the
            // dialog already gone.
            cancelDialog.dismiss()
            errorAction(throwable)
        }
    }
}

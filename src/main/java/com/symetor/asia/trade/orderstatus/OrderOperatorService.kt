/*
 * Provides order querying and two-step order cancellation as a routed provider, plus LiveData for
 * order lists and a status pair keyed by a string. Each request runs on the io scheduler, is
 * observed on the Android main thread and passes through a flat-map step and side-effect hooks
 * built from RxJava's internal single operators, each wrapping the previous stage. cancelOrder
 * sends only the first cancel request and leaves the second to the confirmation dialog. Both
 * request methods return the subscription so callers can dispose it.
 */
package com.symetor.asia.trade.orderstatus

import app.barcode.ActionDispatcher
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.symetor.asia.market.detail.news.DispatchRunnable
import com.symetor.asia.middleware.helper.ActionCallback as ServiceAccountConsumer
import com.symetor.asia.middleware.jockey.provider.TaggedCallback as ServiceAccountCallback
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.CcbaTradeProvider
import com.symetor.asia.network.model.trade.req.CancelOrderReq
import com.symetor.asia.network.model.trade.req.OrderReq
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog
import com.symetor.asia.trade.orderstatus.viewmodel.OrderCallbackHandler
import app.model.TradeStatusContract
import app.handlers.CallbackDispatcher
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleDoFinally
import io.reactivex.internal.operators.single.SingleFlatMap
import kotlin.Pair
import app.callback.RequestLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import app.order.OrderItem
import app.rx.schedulers.SchedulerProvider

/**
 * ARouter finds the provider by this path, and init does nothing, so no setup call is needed.
 */
@Route(path = "/trade/provider/OrderOperatorService")
class OrderOperatorService : TradeStatusContract, IProvider {

    override fun init(context: Context?) = Unit

    @JvmField
    val orders = MutableLiveData<Pair<String, List<OrderItem>>>()

    @JvmField
    val status = MutableLiveData<Pair<String, Status>>().apply {
        value = Pair("", Status.Init)
    }

    override fun observeHoldings(owner: LifecycleOwner, observer: Observer<in Pair<String, List<OrderItem>>>) {
        orders.observe(owner, observer)
    }

    override fun observeHoldingsForever(observer: Observer<in Pair<String, List<OrderItem>>>) {
        orders.removeObserver(observer)
    }

    override fun observeStatus(owner: LifecycleOwner, observer: Observer<in Pair<String, Status>>) {
        status.observe(owner, observer)
    }

    override fun removeStatusObserver(observer: Observer<in Pair<String, Status>>) {
        status.removeObserver(observer)
    }

    /**
     * The two-consumer subscribe of an RxJava 2 Single returns a ConsumerSingleObserver, which the
     * final cast relies on.
     */
    override fun queryAccount(
        tradeAccount: TradeAccountBean?,
        errorAction: (Throwable) -> Unit
    ): ConsumerSingleObserver<*> {
        // Account id and account number both come from accountNum, and a null account sends empty
        // strings.
        val query = OrderReq()
                .setAct("reqL")
                .setAccountId(tradeAccount?.accountNum ?: "")
                .setAccountNum(tradeAccount?.accountNum ?: "")
                .query
        val requestSingle = CcbaTradeProvider.getApi().queryOrders(query)
            .subscribeOn(SchedulerProvider.io)
            .observeOn(AndroidSchedulers.mainThread())
        // Stages wrap from the inside out, so each hook sees the flat-mapped payload before
        // SingleMap turns it into the sorted list.
        val flatMapped = SingleFlatMap(requestSingle, CallbackDispatcher(10))
        val firstStage = io.reactivex.internal.operators.single.SingleDoOnSubscribe(flatMapped, com.umeng.commonsdk.RequestLogCallbacks(14))
        val secondStage = io.reactivex.internal.operators.single.SingleDoOnSuccess(firstStage, OrderCallbackHandler(17))
        val thirdStage = io.reactivex.internal.operators.single.SingleDoOnError(secondStage, com.umeng.commonsdk.RequestLogCallbacks(15))
        val accountStage = io.reactivex.internal.operators.single.SingleDoOnSubscribe(thirdStage,
                ServiceAccountConsumer(this, tradeAccount, 3))
        // Maps the payload into a sorted list of order items
        return io.reactivex.internal.operators.single.SingleMap(accountStage, OrderActionHandler(tradeAccount, 2))
            .subscribe(OrderStatusConsumer(this, tradeAccount, 1),
                ServiceAccountCallback(this, 3, tradeAccount, errorAction)) as ConsumerSingleObserver<*>
    }

    override fun cancelOrder(
        context: Context,
        accountNum: String,
        fragmentManager: FragmentManager,
        orderItem: OrderItem,
        successAction: () -> Unit,
        errorAction: (Throwable) -> Unit
    ): ConsumerSingleObserver<*> {
        // First-step request: act "reqCC", sequence "2", carrying the expiry date and account; it
        // is the only request this method sends.
        val cancelReq = CancelOrderReq(act = "reqCC", selOrderRefNum = orderItem.orderNum, selOrderIdx = orderItem.orderIndex, serviceSeqNo = "2", expDate = orderItem.expireDate, selAccountNum = accountNum)
        // Second-step request: act "reqCK", sequence "3", same order reference and index but no
        // expiry or account; it is only passed into CancelFirstStepHandler.
        val secondStepReq = CancelOrderReq(act = "reqCK", selOrderRefNum = orderItem.orderNum, selOrderIdx = orderItem.orderIndex, serviceSeqNo = "3")
        val promptDialog = CommonDialogHelper.createLoadingDialog(context)
        // A new confirmation dialog for each call, filled and shown by CancelFirstStepHandler once
        // the first step succeeds.
        val cancelConfirmDialog = OrderConfirmDialog()
        val requestSingle = CcbaTradeProvider.getApi().cancelOrder(cancelReq)
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
        val flatMapped = SingleFlatMap(requestSingle, CallbackDispatcher(10))
        val logged = io.reactivex.internal.operators.single.SingleDoOnSubscribe(flatMapped, RequestLogger(3))
        val handled = io.reactivex.internal.operators.single.SingleDoOnError(logged, OrderCallbackHandler(14))
        // The loading dialog goes to this subscribe hook and to the finally hook below, which
        // RxJava runs after success, error or dispose.
        val dialogHandled = io.reactivex.internal.operators.single.SingleDoOnSubscribe(handled, ActionDispatcher(promptDialog, 18))
        // The handler is cast to accept Any?, so the flat-mapped value must be a
        // CancelOrderPayload; errors go to CancelStepCallback type 0, which logs and calls
        // errorAction.
        return SingleDoFinally(dialogHandled, DispatchRunnable(promptDialog, 2))
                .subscribe(CancelFirstStepHandler(this, accountNum, fragmentManager, cancelConfirmDialog, orderItem, secondStepReq, successAction, errorAction) as io.reactivex.functions.Consumer<Any?>,
                        CancelStepCallback(0, errorAction)) as ConsumerSingleObserver<*>
    }

}

/*
 * Cancels an order through the TradeStatusContract provider looked up by route, and reflects the
 * outcome in an observable status. cancelOrder forwards its arguments along with two callbacks. On
 * success the status becomes Success; on failure it becomes Failed with the throwable, and then
 * the caller's errorAction is called.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ExternalLiveData
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.router.internal.RouteManager
import io.reactivex.disposables.Disposable
import app.model.TradeStatusContract
import app.order.OrderItem

/**
 * 操作订单的ViewModel，即撤单操作
 */
class OperateOrderViewModel(application: Application) : AndroidViewModel(application) {
    val status = ExternalLiveData<Status>().apply {
        value = Status.Init
    }

    /**
     * The provider is looked up and cast when the view model is built, so a provider of another
     * type makes construction fail with ClassCastException.
     */
    val orderOperator: TradeStatusContract =
        RouteManager.getProvider("/trade/provider/OrderOperatorService") as TradeStatusContract

    fun cancelOrder(
        context: Context,
        accountNum: String,
        manager: FragmentManager,
        orderItem: OrderItem,
        errorAction: (throwable: Throwable) -> Unit
    ): Disposable {
        return orderOperator.cancelOrder(
            context,
            accountNum,
            manager,
            orderItem,
            {
                status.value = Status.Success
            },
            {
                // The status is set before errorAction runs, so observers get Failed even if
                // errorAction throws.
                status.value = Status.Failed(it)
                errorAction.invoke(it)
            }
        )
    }

    fun observeStatus(owner: LifecycleOwner, observer: Observer<in Status>) {
        status.observe(owner, observer)
    }

}

package app.model

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.order.OrderItem
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.TradeAccountBean
import io.reactivex.internal.observers.ConsumerSingleObserver

/**
 * The today's-orders provider (route /trade/provider/OrderOperatorService, implemented by
 * com.symetor.asia.trade.orderstatus.OrderOperatorService): the order list and the query status
 * per trade account (LiveData keyed by the account number), and the two-step cancel.
 */
interface TradeStatusContract {

    /** (account number, today's orders) */
    fun observeHoldings(owner: LifecycleOwner, observer: Observer<in Pair<String, List<OrderItem>>>)

    /** Stops the orders observer given to observeHoldings. */
    fun observeHoldingsForever(observer: Observer<in Pair<String, List<OrderItem>>>)

    /** (account number, status of the last query) */
    fun observeStatus(owner: LifecycleOwner, observer: Observer<in Pair<String, Status>>)

    fun removeStatusObserver(observer: Observer<in Pair<String, Status>>)

    /** Queries today's orders of the account; the result goes to the observers. */
    fun queryAccount(tradeAccount: TradeAccountBean?, errorAction: (Throwable) -> Unit): ConsumerSingleObserver<*>

    /** Cancels the order: the first request, then the confirm dialog that sends the second. */
    fun cancelOrder(
        context: Context,
        accountNum: String,
        fragmentManager: FragmentManager,
        orderItem: OrderItem,
        successAction: () -> Unit,
        errorAction: (Throwable) -> Unit
    ): ConsumerSingleObserver<*>
}

package com.symetor.asia.trade.widget

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.router.internal.RouteManager
import app.order.OrderItem
import app.model.TradeStatusContract

/**
 * Today's orders of one trade account for the widget pages (home tab and quick-trade panel). The
 * provider publishes results for every account; observer and orderObserver forward only those of
 * accountNum into orderItems and status.
 */
class OrderWidgetViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * The cast throws when the view model is created if the route yields null or a different type.
     */
    val orderOperator = RouteManager.getProvider("/trade/provider/OrderOperatorService") as TradeStatusContract

    val status = MutableLiveData<Status>().apply {
        value = Status.Init
    }

    val orderItems = MutableLiveData<List<OrderItem>>()

    /** The account whose orders are shown; set before each query. */
    var accountNum: String = ""

    /**
     * Single selection. All items are closed, then the given item gets the opposite of its
     * earlier state, so tapping the opened item leaves none opened. Null only closes.
     */
    fun updateOrderItemList(orderOperation: OrderItem?) {
        val isSelected = orderOperation?.unfold
        val items = orderItems.value
        items?.forEach { it.unfold = false }
        if (orderOperation != null && isSelected != null) {
            orderOperation.unfold = !isSelected
        }
        // Setting the same list again is what notifies observers, since the items were changed in
        // place.
        orderItems.value = items
    }

    /** Orders of the provider: (account number, orders). */
    val observer = Observer<Pair<String, List<OrderItem>>> { pair ->
        if (pair != null && pair.first == accountNum) {
            orderItems.value = pair.second
        }
    }

    /** Query status of the provider: (account number, status). */
    val orderObserver = Observer<Pair<String, Status>> { pair ->
        if (pair != null && pair.first == accountNum) {
            status.value = pair.second
        }
    }
}

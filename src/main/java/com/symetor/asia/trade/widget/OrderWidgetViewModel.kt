package com.symetor.asia.trade.widget

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.router.internal.RouteManager
import app.order.OrderItem
import app.model.TradeStatusContract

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

    var orderId: String = ""

    /**
     * Single selection. All items are cleared, then the given item gets the opposite of its
     * earlier state, so tapping the selected item leaves none selected. Null only clears.
     */
    fun updateOrderItemList(orderOperation: OrderItem?) {
        val isSelected = orderOperation?.selected
        val items = orderItems.value
        items?.forEach { it.selected = false }
        if (orderOperation != null && isSelected != null) {
            orderOperation.selected = !isSelected
        }
        // Setting the same list again is what notifies observers, since the items were changed in
        // place.
        orderItems.value = items
    }

    val observer = Observer<String?> {
        val items = orderItems.value
        // Throws if orderItems has never been set.
        for (it in items!!) {
            // Only the last submitted order counts. Queuing maps to Success, any other status to
            // Failure. With no match the status is unchanged.
            if (it.orderId == orderId) {
                if (it.status.get() == OrderStatusText.QUEUING) {
                    status.value = Status.Success(it.status.get() ?: "")
                } else {
                    status.value = Status.Failure(it.status.get())
                }
            }
        }
    }

    val orderObserver = Observer<Pair<String, SubmitOrderRsp>> { (_, order) ->
        orderId = order.orderNumber ?: ""
    }
}

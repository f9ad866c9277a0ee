/*
 * Routes clicks on an order row or its detail entry either to the order detail screen or back to
 * the binder. A row click (type 0) on a history order goes straight to detail with isHistoryOrder
 * true. A row click on a today order goes to detail with isHistoryOrder false when RouteHelper
 * says it can neither be changed nor has a valid change; otherwise the item is handed to
 * binder.clickAction. Whenever detail is opened, the item is posted sticky before navigation.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.View
import cn.belnorex.logger.Logs
import app.dispatch.ArouterNavigator
import app.event.StickyEventBus
import app.order.OrderItem
import app.order.RouteHelper as OrderUtils

/**
 * clickType comes only from which secondary constructor is used: (binder, item) gives 0 and (item,
 * binder) gives 1, so swapping the argument order changes the behaviour.
 */
class OrderItemClickListener private constructor(
    val clickType: Int,
    val binder: OrderViewBinder,
    val item: OrderItem
) : View.OnClickListener {

    // Click on the order item itself
    constructor(binder: OrderViewBinder, item: OrderItem) : this(0, binder, item)

    // Click on the order detail entry
    constructor(item: OrderItem, binder: OrderViewBinder) : this(1, binder, item)

    override fun onClick(v: View?) {
        when (clickType) {
            0 -> {
                val orderType = item.orderType
                val statusCode = item.statusCode
                val tradeAccount = item.tradeAccount
                val orderNum = item.refNumber
                // A history order skips the RouteHelper checks and never calls clickAction.
                if (!binder.isTodayOrder) {
                    StickyEventBus.getInstance().postSticky(item)
                    ArouterNavigator.getInstance()
                        .build("/trade/OrderDetailActivity")
                        .withBoolean("isHistoryOrder", true)
                        .withSerializable("tradeAccountBean", tradeAccount)
                        .navigation()
                    Logs.e("on item click, history order go order detail activity direct, order num = $orderNum")
                } else if (!OrderUtils.isChangeOrderFlag(orderNum, statusCode, orderType) &&
                    !OrderUtils.isChangeOrderValid(orderNum, statusCode, orderType)
                ) {
                    // Both RouteHelper checks returned false for the refNumber, status code and
                    // order type, so the row opens detail itself and clickAction gets null.
                    StickyEventBus.getInstance().postSticky(item)
                    ArouterNavigator.getInstance()
                        .build("/trade/OrderDetailActivity")
                        .withBoolean("isHistoryOrder", false)
                        .withSerializable("tradeAccountBean", tradeAccount)
                        .navigation()
                    Logs.e("on item click, go order detail activity direct because of this order can't amend and can't cancel, order num = $orderNum")
                    binder.clickAction.invoke(null)
                } else {
                    // A today order that passes at least one check goes back to the binder through
                    // clickAction, and no screen is opened here.
                    binder.clickAction.invoke(item)
                }
            }
            else -> {
                // This branch takes any clickType other than 0. It always opens detail with
                // isHistoryOrder false, whatever binder.isTodayOrder is.
                StickyEventBus.getInstance().postSticky(item)
                ArouterNavigator.getInstance()
                    .build("/trade/OrderDetailActivity")
                    .withBoolean("isHistoryOrder", false)
                    .withSerializable("tradeAccountBean", item.tradeAccount)
                    .navigation()
                binder.clickAction.invoke(null)
                Logs.e("on detail click, order item go order detail activity, order number = ${item.refNumber}, stock code = ${item.stockCode}")
            }
        }
    }
}

package com.symetor.asia.trade.orderstatus.viewbinder

import android.content.Context
import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.CommonDialogHelper
import app.dispatch.ArouterNavigator
import app.event.StickyEventBus
import app.order.OrderAmendBean
import app.order.OrderItem

/**
 * Opens the amend screen for the clicked order, except for status "208".
 */
class OrderActionClickListener(private val context: Context, private val item: OrderItem, private val binder: OrderViewBinder) : View.OnClickListener {
    override fun onClick(view: View) {
        val stockCode = item.stockCode
        val orderNum = item.refNumber
        // Status "208" only shows the cannot-change-and-cancel alert. There is no navigation and
        // clickAction is not invoked.
        if (item.statusCode == "208") {
            val canStatus = context.getString(R.string.resource_text_order_cannot_change_and_cancel)
            CommonDialogHelper.createAlertDialogWithDefaults(context, canStatus).show()
        } else {
            // 改单
            ArouterNavigator.getInstance()
                .build("/trade/OrderAmendActivity")
                .withSerializable("tradeAccountBean", item.tradeAccount)
                .navigation(view.context)
            // The amend data is posted after navigation is requested. Being sticky, it remains
            // available when the amend screen subscribes later.
            StickyEventBus.getInstance()
                .postSticky(
                    OrderAmendBean(
                        orderNum,
                        item.orderIndex,
                        item.orderOperator,
                        item.marketType,
                        item.stockCode,
                        item.stockName,
                        item.orderType,
                        item.orderPrice,
                        item.stopLossPrice,
                        item.currency,
                        item.orderAmount,
                        item.expireDate,
                        item.filledAmount
                    )
                )
            Logs.e("on amend click, order item go order amend activity, order number = $orderNum, stock code = $stockCode")
            // Null tells the binder that navigation has already been handled.
            binder.clickAction.invoke(null)
        }
    }
}

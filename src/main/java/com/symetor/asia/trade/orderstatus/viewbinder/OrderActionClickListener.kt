/*
 * Handles clicks from order rows and the shortcut order form with one listener. Its integer kind
 * decides how three untyped arguments are cast and which action runs. Kind 0 goes through
 * onAmendClick, which either shows an alert that the order cannot be changed, or navigates to the
 * amend route, posts an OrderAmendBean sticky event and calls the binder's clickAction with null.
 * Kind 1 builds an OptionChooseDialog over the row's OrderTypeState and sends the chosen type to
 * the binder's view model. Any other kind opens a PDF through RouteHelper.
 */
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
import app.order.RouteHelper
import app.dialog.DialogOption
import app.dialog.OptionChooseDialog
import dailyinfo.DailyInfoCard
import com.symetor.asia.trade.shortcut.placeorder.ChevronDownOnDismissListener
import com.symetor.asia.trade.shortcut.placeorder.ChevronUpOnShowListener
import com.symetor.asia.trade.shortcut.placeorder.PlaceOrderTypeViewBinder
import trade.model.OrderType
import trade.model.OrderTypeState

/**
 * kind picks the click and how first/second/third are read: 0 opens the amend screen for the
 * order (first the OrderItem, second a Context, third its OrderViewBinder), except for status
 * "208"; 1 opens the order-type chooser of the shortcut order form (first the
 * PlaceOrderTypeViewBinder.ViewHolder, second a Context, third the binder); 3 opens a daily
 * card's PDF (first the DailyInfoCard, second a Context, third the PDF link).
 */
class OrderActionClickListener(val first: Any?, val kind: Int, val second: Any?, val third: Any?) : View.OnClickListener {
    /**
     * The arguments are cast without checks, so a listener built with a kind that does not match
     * its first, second and third values throws ClassCastException on the first click, not at
     * construction.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> onAmendClick(view, first as OrderItem, second as Context, third as OrderViewBinder)
            1 -> {
                val holder = first as PlaceOrderTypeViewBinder.ViewHolder
                val context = second as Context
                val binder = third as PlaceOrderTypeViewBinder
                // The bound order-type state is kept on the row; the chooser lists its types.
                val state = holder.itemView.tag as OrderTypeState
                val builder = OptionChooseDialog.OptionDialogBuilder<OrderType>(context)
                // Each option shows the string from the type's labelRes and carries the OrderType
                // itself, so onSelect receives the type, not its label.
                builder.setOptions(state.orderTypes.map { DialogOption(context.getString(it.labelRes), it) })
                builder.onShowListener = ChevronUpOnShowListener(holder, context)
                builder.onDismissListener = ChevronDownOnDismissListener(holder, context)
                builder.listener = object : OptionChooseDialog.OptionSelectListener<OrderType> {
                    override fun onSelect(option: OrderType) {
                        // The selection goes only to the binder's view model; this listener stores
                        // nothing.
                        binder.viewModel.selectOrderType(option)
                    }
                }
                OptionChooseDialog(builder).show()
            }
            else -> {
                val card = first as DailyInfoCard
                RouteHelper.openPdf(second as Context, third as String, card.title, null, null, null)
            }
        }
    }

    fun onAmendClick(view: View, item: OrderItem, context: Context, binder: OrderViewBinder) {
        val stockCode = item.stockCode
        val orderNum = item.refNumber
        // Status code "208" is compared as a string. For that status only the
        // cannot-change-and-cancel alert is shown, with no navigation, no event and no clickAction
        // call.
        if (item.statusCode == "208") {
            val canStatus = context.getString(R.string.resource_text_order_cannot_change_and_cancel)
            CommonDialogHelper.createAlertDialogWithDefaults(context, canStatus).show()
        } else {
            // 改单
            ArouterNavigator.getInstance()
                .build("/trade/OrderAmendActivity")
                .withSerializable("tradeAccountBean", item.tradeAccount)
                .navigation(view.context)
            // The bean is posted after navigation is requested. It copies thirteen fields of the
            // item, with refNumber as the order number.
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
            // Called with null once navigation has been requested, matching the null calls in
            // OrderItemClickListener after it opens the detail screen.
            binder.clickAction.invoke(null)
        }
    }
}

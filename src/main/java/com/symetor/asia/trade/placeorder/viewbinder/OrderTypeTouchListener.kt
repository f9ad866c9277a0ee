/*
 * When a finger lifts off the order type field, reads the row's stock bean from the item view's
 * tag and, unless its market is mainland, opens an OptionChooseDialog listing the view model's
 * order types. Choosing an option calls selectOrderType on the binder's view model.
 * ArrowShowListener and DialogDismissListener flip the field's chevron up while the dialog is open
 * and back down after it closes.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.content.Context
import android.view.MotionEvent
import android.view.View

import app.dialog.DialogOption
import app.dialog.DialogTitle
import app.dialog.OptionChooseDialog

import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.trade.R

import trade.model.OrderType
import trade.model.PlaceOrderStockBean

// Opens the order type chooser when the order type field is released.
class OrderTypeTouchListener : View.OnTouchListener {

    val viewHolder: PlaceOrderStockViewBinder.ViewHolder
    val binder: PlaceOrderStockViewBinder
    val context: Context

    constructor(viewHolder: PlaceOrderStockViewBinder.ViewHolder,
                binder: PlaceOrderStockViewBinder,
                context: Context) {
        this.viewHolder = viewHolder
        this.binder = binder
        this.context = context
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_UP acts; down and move events are still consumed by the return below.
        if (event.action == MotionEvent.ACTION_UP) {
            v.requestFocus()
            // A null tag or one that is not a PlaceOrderStockBean leaves data null, and no dialog
            // opens.
            val tag: Any? = viewHolder.itemView.getTag()
            val data: PlaceOrderStockBean? = tag as? PlaceOrderStockBean
            if (data != null) {
                val marketType = data.marketType
                // A null market type counts as non-mainland, so the chooser still opens; a
                // mainland market gets no chooser.
                if (marketType == null || !MarketUtils.isMainlandMarket(marketType)) {
                    val orderTypeBean = binder.viewModel.orderTypeBean
                    val builder = OptionChooseDialog.OptionDialogBuilder<OrderType>(context)
                    builder.selected = DialogTitle(context.getString(R.string.trade_select_order_type))
                    // Each order type becomes an option labelled by its labelRes string and
                    // carrying the OrderType itself.
                    builder.setOptions(orderTypeBean.orderTypes.map {
                        DialogOption(context.getString(it.labelRes), it)
                    })
                    builder.listener = object : OptionChooseDialog.OptionSelectListener<OrderType> {
                        override fun onSelect(option: OrderType) {
                            binder.viewModel.selectOrderType(option)
                        }
                    }
                    builder.onShowListener = ArrowShowListener(viewHolder)
                    builder.onDismissListener = DialogDismissListener(
                        viewHolder,
                        DialogDismissListener.TYPE_PLACE_ORDER_STOCK
                    )
                    OptionChooseDialog(builder).show()
                }
            }
        }
        // Returning true for every event means the view's own touch handling never runs.
        return true
    }

}

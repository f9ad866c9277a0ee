/*
 * Binds one OrderItem into an order row showing time, side, status, stock, order price and
 * quantity. The last two columns show either the order date and time for today's orders, or the
 * execution price and quantity otherwise. Order type shows or hides the stop-loss block and blanks
 * the price. Market decides whether the amend button shows, and RouteHelper turns status and type
 * into display text, colours and the enabled state of amend and cancel. Taps are handled by
 * listener objects that receive the item and this binder.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.order.OrderItem
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.detail.warrants.WarrantsClickHandler
import com.symetor.asia.middleware.R
import app.hex.NumberFormatUtils as AmountFormatter
import me.drakeet.multitype.ItemViewBinder

class OrderViewBinder(
    val isTodayOrder: Boolean,
    val clickAction: (OrderItem?) -> Unit,
    val cancelAction: (OrderItem) -> Unit
) : ItemViewBinder<OrderItem, OrderViewBinder.ViewHolder>() {

    /**
     * Shortcut for today's orders: isTodayOrder is true and cancelAction does nothing.
     */
    constructor(clickAction: (OrderItem?) -> Unit) :
            this(true, clickAction, {})

    override fun onBindViewHolder(holder: ViewHolder, item: OrderItem) {
        with(holder) {
            val executionPrice: String = item.executionPrice
            val orderPrice: String = item.orderPrice
            val market: String = item.market
            val stockCode: String = item.stockCode
            val minute: String = item.minute
            val hour: String = item.hour
            val day: String = item.day
            val month: String = item.month
            val year: String = item.year
            val orderStatus: String = item.orderStatus
            val orderType: String = item.orderType
            val orderNumber: String = item.orderNumber
            val context = itemView.context
            // The divider is hidden only for the row at adapter position 0 at bind time.
            dividerLine.visibility = if (adapterPosition == 0) View.GONE else View.VISIBLE
            // Seconds are always written as 00. For example, an empty year with month 03, day 15,
            // hour 09 and minute 30 gives "03/15 09:30:00"; with a year it is prefixed as
            // "year/03/15 09:30:00".
            orderTimeText.text = if (year.isEmpty()) "$month/$day $hour:$minute:00" else "$year/$month/$day $hour:$minute:00"
            currencyText.text = item.currency
            // The helper's result is destructured into the display text and a colour int for the
            // buy/sell label.
            val (text, buySellColor) = RouteHelper.getBuySellDisplay(context, item.buySell)
            buySellText.text = text
            buySellText.setTextColor(buySellColor)
            // The status text and its start drawable depend on isTodayOrder as well as the status
            // string.
            val (statusText, statusDrawableTag) = RouteHelper.getOrderStatusDisplay(
                context,
                orderStatus,
                isTodayOrder
            )
            orderTypeText.text = statusText
            // The drawable goes at the start position; the zeros leave the other sides empty.
            orderTypeText.setCompoundDrawablesWithIntrinsicBounds(statusDrawableTag, 0, 0, 0)
            stockNameText.text = item.stockName

            // For example, code 00700 and market HK give "00700.HK".
            stockCodeText.text = "$stockCode.$market"
            // Set here first, then overwritten with "--" below for SLS and MKT orders.
            priceText.text = orderPrice
            amountText.text = AmountFormatter.formatUnsigned(0, item.orderAmount, item.orderAmount)
            // The two execution columns do double duty. Today's orders show the order date and
            // time in them, while other orders show the execution price and executed quantity.
            if(isTodayOrder){
                executionPriceText.text = if (year.isEmpty()) "$month/$day" else "$year/$month/$day"
                executionAmountText.text = "$hour:$minute:00"
            }else{
                // An empty execution price is shown as "0.000".
                executionPriceText.text = executionPrice.ifEmpty { "0.000" }
                executionAmountText.text = AmountFormatter.formatUnsigned(0, item.executionAmount, item.executionAmount)
            }
            // For a stop-loss order, the price column shows "--", and the order price is shown
            // instead as the minimum sell price beside the stop-loss price. The else branch must
            // hide the block because a recycled row may have shown it before.
            if (orderType == "SLS") {
                priceText.text = "--"
                stopLossPriceText.text =
                    context.getString(R.string.resource_order_stop_loss_price, item.stopLossPrice)
                minimumSellPriceText.text =
                    context.getString(R.string.resource_order_minimum_sell_price, orderPrice)
                stopLossLayout.visibility = View.VISIBLE
                Logs.e("order num = $orderNumber type is stop loss order, show stop loss layout")
            } else {
                stopLossLayout.visibility = View.GONE
            }
            // This check is separate from the SLS one; it only blanks the price for market orders
            // and touches no other view.
            if (orderType == "MKT") {
                priceText.text = "--"
                Logs.e("order num = $orderNumber type is market order, order price is --")
            }
            // Every branch below sets visibility both ways, since holders are reused across items.
            processLayout.visibility = if (item.hasProcess) View.VISIBLE else View.GONE
            // The whole row and the detail area both route taps through OrderItemClickListener
            // with this item.
            itemView.setOnClickListener(OrderItemClickListener(this@OrderViewBinder, item))
            // The market is compared case-insensitively, so "HK" and "hk" both show the amend
            // button and its separator line.
            if (market.equals("hk", ignoreCase = true)) {
                changeLayout.visibility = View.VISIBLE
                firstLine.visibility = View.VISIBLE
                Logs.e("order number = $orderNumber, stock code = $stockCode, market type = HK, show amend order btn")
            } else {
                changeLayout.visibility = View.GONE
                firstLine.visibility = View.GONE
                Logs.e("order number = $orderNumber, stock code = $stockCode, market type != HK, hide amend order btn")
            }
            // Amend is enabled by isChangeOrderFlag and cancel by isChangeOrderValid, both from
            // the same three values. Each result is applied to both the text and its tappable
            // container, so they always agree.
            orderChangeText.isEnabled = RouteHelper.isChangeOrderFlag(orderNumber, orderStatus, orderType)
            changeLayout.isEnabled = RouteHelper.isChangeOrderFlag(orderNumber, orderStatus, orderType)
            cancelText.isEnabled = RouteHelper.isChangeOrderValid(orderNumber, orderStatus, orderType)
            cancelLayout.isEnabled =
                RouteHelper.isChangeOrderValid(orderNumber, orderStatus, orderType)

            // The handlers get action code 0 for amend and 1 for cancel, together with the item,
            // context and this binder.
            changeLayout.setOnClickListener(OrderActionClickListener(item, 0, context, this@OrderViewBinder))
            cancelLayout.setOnClickListener(
                WarrantsClickHandler(
                    item,
                    1,
                    context,
                    this@OrderViewBinder
                )
            )
            detailLayout.setOnClickListener(OrderItemClickListener(item, this@OrderViewBinder))
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        // The row layout comes from the middleware module's resources, the same R used for the
        // view IDs below.
        return ViewHolder(
            inflater.inflate(
                R.layout.middleware_today_order_item_view,
                parent,
                false
            )
        )
    }

    /**
     * The skin is reapplied on attach, only when the context is a BaseActivity.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    /**
     * Looks up every view once when the holder is created, so binding does no findViewById calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val orderTimeText: TextView = itemView.findViewById(R.id.tv_order_time)
        val currencyText: TextView = itemView.findViewById(R.id.tv_order_currency)
        val buySellText: TextView = itemView.findViewById(R.id.tv_order_buy_or_sell)
        val orderTypeText: TextView = itemView.findViewById(R.id.tv_order_type)
        val stockNameText: TextView = itemView.findViewById(R.id.tv_stock_name)
        val stockCodeText: TextView = itemView.findViewById(R.id.tv_stock_code)
        val priceText: TextView = itemView.findViewById(R.id.tv_order_price)
        val amountText: TextView = itemView.findViewById(R.id.tv_order_amount)
        val executionPriceText: TextView = itemView.findViewById(R.id.tv_execution_price_or_order_day_time)
        val executionAmountText: TextView = itemView.findViewById(R.id.tv_execution_amount_or_order_minute_time)
        val stopLossLayout: ConstraintLayout = itemView.findViewById(R.id.stop_loss_layout)
        val stopLossPriceText: TextView = itemView.findViewById(R.id.tv_stop_loss_price)
        val minimumSellPriceText: TextView = itemView.findViewById(R.id.tv_minimum_sell_price)
        val processLayout: ConstraintLayout = itemView.findViewById(R.id.cl_order_process_layout)
        val orderChangeText: TextView = itemView.findViewById(R.id.tv_order_change)
        val firstLine: View = itemView.findViewById(R.id.v_first_line)
        val cancelText: TextView = itemView.findViewById(R.id.tv_cancel_order)
        val changeLayout: LinearLayout = itemView.findViewById(R.id.ll_order_change)
        val cancelLayout: LinearLayout = itemView.findViewById(R.id.ll_cancel_order)
        val detailLayout: LinearLayout = itemView.findViewById(R.id.ll_order_detail)
        val dividerLine:View = itemView.findViewById(R.id.v_divider_line)
    }
}

/*
 * Renders the amount row of an order confirmation: a buy or sell heading, the coloured amount and
 * up to two hint lines. onBindViewHolder takes the heading and colour from item.code and picks one
 * of four estimated-value hints from orderType and enabled. It shows the market hint only for
 * market orders, then formats item.name as a two-decimal amount. Row inflation, the ViewHolder
 * lookups and the skin reapply on attach follow the same pattern as the info row binder.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.helper.NumberFormats
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.OrderMeta
import java.lang.ref.WeakReference
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil
import trade.model.OrderType

class OrderConfirmValueViewBinder(val activityRef: WeakReference<out Activity>) : ItemViewBinder<OrderMeta, OrderConfirmValueViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: OrderMeta) {
        val context= holder.itemView.context
        // Only "B" takes the buy path; any other code, null included, gets the sell heading and
        // the colour for -1.
        if (item.code == "B") {
            holder.typeView.setTextColor(StockColorUtil.getChangeTextColor(1, holder.itemView.context))
            holder.valueView.setTextColor(StockColorUtil.getChangeTextColor(1, holder.itemView.context))
            holder.typeView.setText(R.string.trade_amount_of_purchase)
        } else {
            holder.typeView.setTextColor(StockColorUtil.getChangeTextColor(-1, holder.itemView.context))
            holder.valueView.setTextColor(StockColorUtil.getChangeTextColor(-1, holder.itemView.context))
            holder.typeView.setText(R.string.trade_amount_of_sale)
        }
        // The estimated-value hint needs a non-empty amount and a non-market order. Stop-loss
        // orders get their own wording, and enabled selects the greater-than-zero text over the
        // not-greater-than-zero text.
        if (!item.name.isNullOrEmpty() && item.orderType != OrderType.OrderTypeMarket) {
            holder.valueHintView.visibility = View.VISIBLE
            if (item.orderType is OrderType.OrderTypeStopLoss) {
                if (item.enabled) {
                    holder.valueHintView.text = context.getString(R.string.trade_stop_loss_estimated_transaction_value_and_charge_greater_than_zero)
                } else {
                    holder.valueHintView.text = context.getString(R.string.trade_stop_loss_estimated_transaction_value_and_charge_not_greater_than_zero)
                }
            } else {
                if (item.enabled) {
                    holder.valueHintView.text = context.getString(R.string.trade_estimated_transaction_value_and_charge_greater_than_zero)
                } else {
                    holder.valueHintView.text = context.getString(R.string.trade_estimated_transaction_value_and_charge_not_greater_than_zero)
                }
            }
        } else {
            holder.valueHintView.visibility = View.GONE
        }

        // This hint depends only on the order type, so a market order shows it even when the
        // amount is missing.
        if (item.orderType == OrderType.OrderTypeMarket) {
            holder.hintView.visibility = View.VISIBLE
        } else {
            holder.hintView.visibility = View.GONE
        }

        // Format the amount with two decimals, falling back to a dash placeholder
        val number = item.name ?: ""
        // The dash placeholder stays when name is null or empty, when no formatter is returned, or
        // when formatting throws.
        var text = "\u2014\u2014"
        // The formatter lookup and the format call run while holding the NumberFormats class
        // monitor, so they do not interleave with other code that locks the same object.
        synchronized(NumberFormats::class.java) {
            if (!TextUtils.isEmpty(number)) {
                val formatter = NumberFormats.getFormatter(2)
                if (formatter != null) {
                    try {
                        text = formatter.format(number.toDouble())
                    } catch (e: Exception) {
                        Logs.e("fail to format, format = %s, number = %s, default = %s", 2, number, "\u2014\u2014")
                    }
                }
            }
        }
        holder.valueView.text = text
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.trade_layout_place_order_info_value_item, group, false)
        return ViewHolder(root)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Let the hosting activity re-apply its skin to this item view
        val activity = activityRef.get() as? BaseActivity

        if (activity != null) {
            activity.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val typeView: TextView = view.findViewById(R.id.tv_value_type)
        val valueHintView: TextView = view.findViewById(R.id.tv_value_hint)
        val valueView: TextView = view.findViewById(R.id.tv_value)
        val hintView: TextView = view.findViewById(R.id.tv_hint)
    }
}

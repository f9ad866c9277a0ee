/*
 * Binds one label and value row of an order confirmation list through the multitype
 * ItemViewBinder. onCreateViewHolder inflates the row, and the ViewHolder looks up its two text
 * views once. onBindViewHolder fills those views from an OrderInfoItem on every bind, choosing the
 * text, colour and size. onViewAttachedToWindow then asks the hosting activity to reapply its skin
 * to the row.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.order.RouteHelper
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.OrderInfoItem
import java.lang.ref.WeakReference
import me.drakeet.multitype.ItemViewBinder

/**
 * The activity is held through a WeakReference, so the binder does not keep it reachable; once it
 * is cleared, or is not a BaseActivity, attaching a row does nothing.
 */
class OrderConfirmInfoViewBinder(val activityRef: WeakReference<out Activity>) : ItemViewBinder<OrderInfoItem, OrderConfirmInfoViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: OrderInfoItem) {

        val tvValue = holder.valueView
        val tvLabel = holder.labelView

        tvLabel.setText(item.labelRes)

        val value = item.value
        // Only the buy/sell codes "B" and "S" get a display string and colour from RouteHelper.
        // Every other value is shown as plain text, in the skin's text colour.
        if (value == "B" || value == "S") {
            val context = holder.itemView.context
            // The pair's first element is used as the display text and its second as the text
            // colour.
            val dataPair = RouteHelper.getBuySellDisplay(context, value)
            val doValue = dataPair.first
            val color = dataPair.second
            tvValue.text = doValue
            tvValue.setTextColor(color)
        } else {
            // The valueGetter result replaces the value when append is set or the value is null or
            // empty. For example, value "" calls valueGetter, value "100" with append false shows
            // "100", and with append true the value itself is never shown.
            val valStr =  if (item.append || value.isNullOrEmpty()) {
                val context = holder.itemView.context
                item.valueGetter.invoke(context)
            } else {
                value
            }
            tvValue.text = valStr
            // The skin colour is applied only when the helper returns a non-null colour.
            SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.let(tvValue::setTextColor)
        }

        // Both branches set both sizes, so a reused holder never keeps the previous item's size;
        // TextView treats these floats as sp.
        if (item.indent) {
            tvLabel.textSize = 16f
            tvValue.textSize = 16f
        } else {
            tvLabel.textSize = 14f
            tvValue.textSize = 14f
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, group: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.trade_layout_place_order_info_item, group, false)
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

        val valueView: TextView = view.findViewById(R.id.tv_info_value)
        val labelView: TextView = view.findViewById(R.id.tv_info_label)
    }
}

/*
 * Renders one name/value row of the order detail list from a NamedText item. The key becomes the
 * name and the value is translated before display. Known order type codes map to localized
 * strings, and buy/sell codes get their text and color from RouteHelper. Any other value is shown
 * unchanged. Each bind first resets the value color from the skin, so a recycled row that showed a
 * buy/sell color is returned to the skin color whenever the skin supplies one.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import models.NamedText
import app.order.RouteHelper

class OrderDetailItemViewBinder:ItemViewBinder<NamedText, OrderDetailItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.trade_order_detail_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: NamedText) {
        val valueView = holder.valueView; val text = item.value; val context = holder.itemView.context;


        holder.nameView.text = item.key
        // The skin color is set before the when block so that the buy/sell branch can override it.
        // If the skin lookup yields null, the color left from the previous bind stays.
        SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_text30_333544")?.toInt()?.let { valueView.setTextColor(it) }

        // Matching is exact and case sensitive. For example, "LMT" shows the limit order string,
        // while "lmt" falls through to the else branch and appears raw.
        when (text) {
            "MKT" -> {
                valueView.text = context.getString(R.string.trade_order_type_moo)
            }
            "SLO" -> {
                valueView.text = context.getString(R.string.trade_order_type_special_limit)
            }
            "LMT" -> {
                valueView.text = context.getString(R.string.trade_order_type_limit)
            }
            "ALO" -> {
                valueView.text = context.getString(R.string.trade_order_type_alo)
            }
            "ELO" -> {
                valueView.text = context.getString(R.string.trade_order_type_enhance)
            }
            "SLS" -> {
                valueView.text = context.getString(R.string.trade_order_type_stop_loss)
            }
            "B","S" -> {
                // For "B" or "S", the pair's second value is passed straight to setTextColor,
                // replacing the skin color set above.
                val (buySellText, buySellColorResId) = RouteHelper.getBuySellDisplay(context, text)
                valueView.text = buySellText
                valueView.setTextColor(buySellColorResId)
            }
            else -> {
                // Unknown codes are shown as they arrive, and a null value leaves the text empty.
                valueView.text = text
            }
        }

    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    /**
     * Both lookups happen once per holder, so binds only set text and color.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_order_detail_item_name)
        val valueView: TextView = itemView.findViewById(R.id.tv_order_detail_item_value)
    }
}

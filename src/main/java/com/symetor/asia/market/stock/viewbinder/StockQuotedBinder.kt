/*
 * Binds a StockQuotedItem to a row with a name, count, amount, price description and price. Count
 * and amount go through TextNumberView.setTextAndNumber with a color taken from the theme, while
 * the price uses the item's own priceColor. Attaching the row reapplies the skin.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockQuotedItem
import com.symetor.asia.resource.widget.TextNumberView
import me.drakeet.multitype.ItemViewBinder
import theme.ThemeColors

class StockQuotedBinder : ItemViewBinder<StockQuotedItem, StockQuotedBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_quoted_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, quotedItem: StockQuotedItem) {
        val context = holder.itemView.context
        holder.nameView.text = quotedItem.name
        val countView = holder.countView
        // The color resource from ThemeColors.textNumberColorRes() is resolved against the row's
        // context on each bind, not cached in the holder. It is passed together with the number
        // and its unit.
        countView.setTextAndNumber(
                ContextCompat.getColor(context, ThemeColors.textNumberColorRes()),
                quotedItem.count, quotedItem.countUnit)
        val amountView = holder.amountView
        // Amount repeats the same themed color lookup, so count and amount always share one color,
        // independent of the item.
        amountView.setTextAndNumber(
                ContextCompat.getColor(context, ThemeColors.textNumberColorRes()),
                quotedItem.amount, quotedItem.amountUnit)
        holder.priceDescriptionView.text = quotedItem.priceDescription
        val priceView = holder.priceView
        priceView.text = quotedItem.price
        // priceColor goes straight to setTextColor, so it must already be a color int, not a
        // resource id.
        priceView.setTextColor(quotedItem.priceColor)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_quoted_name)
        val countView: TextNumberView = itemView.findViewById(R.id.tnv_quoted_count)
        val amountView: TextNumberView = itemView.findViewById(R.id.tnv_quoted_amount)
        val priceDescriptionView: TextView = itemView.findViewById(R.id.tv_price_description)
        val priceView: TextView = itemView.findViewById(R.id.tv_price)
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }

}

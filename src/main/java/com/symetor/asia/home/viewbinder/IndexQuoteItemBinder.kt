/*
 * Draws one page of the index quote carousel. The name comes from MarketHelper using the quote's
 * market and code, and the label-and-price text is colored by StockColorUtil from the change
 * value. A triangle icon is picked from two signs: the sign of change sets the arrow direction,
 * and the sign of StockColorUtil.adjustForColorMode(change) sets whether it is green or red.
 * Tapping the page dispatches through a SwitchClickListener, and attaching asks a BaseActivity
 * host to reskin it.
 */
package com.symetor.asia.home.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.brief.data.IndexQuote
import app.listener.SwitchClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.R
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.resource.R.drawable
import me.drakeet.multitype.ItemViewBinder
import stock.colors.StockColorUtil

class IndexQuoteItemBinder : ItemViewBinder<IndexQuote, IndexQuoteItemBinder.ViewHolder>()  {

    override fun onCreateViewHolder(layoutInflater: LayoutInflater, viewGroup: ViewGroup): ViewHolder {
        val view = layoutInflater.inflate(R.layout.home_index_quote_item, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(view:View) : RecyclerView.ViewHolder(view) {
        val nameText = view.findViewById<TextView>(R.id.tv_name)
        val quoteText = view.findViewById<TextView>(R.id.tv_quote)
        val icon = view.findViewById<ImageView>(R.id.iv_icon)

    }

    override fun onViewAttachedToWindow(viewHolder: ViewHolder) {
        if (viewHolder.itemView.context is BaseActivity) {
            (viewHolder.itemView.context as BaseActivity).onTargetViewSkinChanged(viewHolder.itemView)
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: IndexQuote) {
        viewHolder.nameText.text = MarketHelper.getBilingualName(item.market, item.code)
        // Label and price are joined by two spaces, e.g. label "L" and price "1.23" give "L
        // 1.23".
        viewHolder.quoteText.text = item.label + "  " + item.price
        viewHolder.quoteText.setTextColor(StockColorUtil.getChangeTextColor(item.change, viewHolder.itemView.context))

        // Rise or fall follows the sign of change; green follows a negative adjustForColorMode
        // result and red a positive one. Example: change 0.5 with a negative adjusted value gives
        // the green rising triangle. If change or the adjusted value is zero, no branch matches
        // and the icon is null.
        val drawable = when {

            StockColorUtil.adjustForColorMode(item.change)<0&&item.change>0 -> ContextCompat.getDrawable(viewHolder.itemView.context,drawable.resource_rise_green_triangle)
            StockColorUtil.adjustForColorMode(item.change)<0&&item.change<0 -> ContextCompat.getDrawable(viewHolder.itemView.context,drawable.resource_fall_green_triangle)
            StockColorUtil.adjustForColorMode(item.change)>0&&item.change>0 -> ContextCompat.getDrawable(viewHolder.itemView.context,drawable.resource_rise_red_triangle)
            StockColorUtil.adjustForColorMode(item.change)>0&&item.change<0 -> ContextCompat.getDrawable(viewHolder.itemView.context,drawable.resource_fall_red_triangle)
            else -> null
        }
        // A null drawable clears the icon, so a recycled page never keeps an arrow from a previous
        // quote.
        viewHolder.icon.setImageDrawable(drawable)
        // Replaced on every bind so the listener refers to the current quote.
        viewHolder.itemView.setOnClickListener(SwitchClickListener(item, viewHolder, 15))
    }
}

/*
 * Shows StockBaseBean search results as rows in the list of a StockSearchPopup. onCreateViewHolder
 * inflates a row and gives it a click listener that passes the tapped bean to handler.stockSearch
 * and closes handler.popupWindow. onBindViewHolder fills in the market tag, localized name and
 * code, and hides the divider on the last row. onViewAttachedToWindow asks the hosting
 * BaseActivity to reapply its skin to the row each time the row is attached.
 */
package com.symetor.asia.trade.widget.stocksearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.trade.R

import me.drakeet.multitype.ItemViewBinder

import stock.search.StockSearchPopup

class StockSearchItemViewBinder(val handler: StockSearchPopup) : ItemViewBinder<StockBaseBean, RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: StockBaseBean) {
        // The cast holds because onCreateViewHolder returns this binder's own ViewHolder.
        val viewHolder = holder as ViewHolder
        val divider = viewHolder.divider
        viewHolder.itemView.tag = item
        viewHolder.marketLabel.setImageResource(MarketHelper.getMarketTagDrawable(item.marketType))
        viewHolder.stockName.text = MarketHelper.getLocalizedName(item.chineseName, item.traditionalName, item.englishName)
        viewHolder.stockCode.text = item.stockCode
        // the last item has no divider
        if (viewHolder.adapterPosition == adapter.items.size - 1) {
            // With 5 items, only position 4 gets GONE; every other row is set back to VISIBLE,
            // because a recycled row may have been hidden when it last held the final item.
            divider.visibility = View.GONE
        } else {
            divider.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val rootView = inflater.inflate(R.layout.trade_layout_search_stock_item, parent, false)
        val viewHolder = ViewHolder(rootView)
        // The position is read when the row is tapped, not when it is bound, so rows that have
        // moved since binding still resolve to their current bean.
        viewHolder.itemView.setOnClickListener { _ ->
            // The tapped stock is picked and the popup closes; a stale position does nothing.
            val stock = adapter.items.getOrNull(viewHolder.adapterPosition) as? StockBaseBean
            if (stock != null) {
                handler.stockSearch.onSelectStock(stock, true)
                handler.popupWindow.dismiss()
            }
        }
        return viewHolder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // If the view's context is not a BaseActivity, the safe cast gives null and no skin is
        // applied.
        val activity = holder.itemView.context as? BaseActivity
        if (activity != null) {
            activity.onTargetViewSkinChanged(holder.itemView)
        }
    }

    /**
     * Looks up the four child views once per inflated row so that binding does not search the view
     * tree again.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val marketLabel = view.findViewById<ImageView>(R.id.iv_market_label)
        val stockName = view.findViewById<TextView>(R.id.tv_stock_name)
        val stockCode = view.findViewById<TextView>(R.id.tv_stock_code)
        val divider = view.findViewById<View>(R.id.view_line)
    }

}

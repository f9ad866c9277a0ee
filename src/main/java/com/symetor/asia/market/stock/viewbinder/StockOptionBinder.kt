/*
 * Binds a StockPriceItem to a clickable row showing a name and a price tinted with colorRes. Each
 * bind installs a new ClickDispatcher on the whole row, built from the current item with the code
 * 23. Attaching the row reapplies the skin.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.click.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockPriceItem
import me.drakeet.multitype.ItemViewBinder

class StockOptionBinder : ItemViewBinder<StockPriceItem, StockOptionBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_option_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, stockPriceItem: StockPriceItem) {
        // The listener is set here rather than in onCreateViewHolder so it always refers to the
        // item the row currently shows. A holder created once and rebound many times would
        // otherwise keep dispatching its first item.
        holder.itemView.setOnClickListener(ClickDispatcher(stockPriceItem, 23))

        holder.nameView.text = stockPriceItem.name
        val priceView = holder.priceView
        priceView.text = stockPriceItem.stockPrice
        // colorRes goes straight to setTextColor, which takes a color int.
        priceView.setTextColor(stockPriceItem.colorRes)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(R.id.tv_stock_name)
        val priceView: TextView = itemView.findViewById(R.id.tv_stock_price)
    }

    // Re-applies the current skin to the item view
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        val baseActivity = if (context is BaseActivity) context else null
        baseActivity?.onTargetViewSkinChanged(holder.itemView)
    }

}

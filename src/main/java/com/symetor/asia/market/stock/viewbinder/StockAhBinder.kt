/*
 * Binds an AhPremiumInfo row that shows the name, the AH price in the item's color and the
 * premium. Clicks go to a ClickListener built from the holder, the item and a fixed code. That
 * listener replaces any listener left from a previous bind.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.AhPremiumInfo
import app.listener.ClickListener
import me.drakeet.multitype.ItemViewBinder

class StockAhBinder : ItemViewBinder<AhPremiumInfo, StockAhBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_stock_ah_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: AhPremiumInfo) {
        holder.titleView.run {
            text = item.name
        }

        holder.priceView.run {
            text = item.ahPrice
            // item.color is passed to setTextColor as a color int, not as a resource id.
            setTextColor(item.color)
        }

        holder.premiumView.run {
            text = item.ahPremium
        }

        // A fresh listener on each bind keeps a recycled row from reporting the item it showed
        // before.
        holder.itemView.setOnClickListener(ClickListener(holder, item, 8))
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val titleView: TextView = root.findViewById(R.id.tv_ah_title)
        val priceView: TextView = root.findViewById(R.id.tv_ah_price)
        val premiumView: TextView = root.findViewById(R.id.tv_ah_premium)
    }
}

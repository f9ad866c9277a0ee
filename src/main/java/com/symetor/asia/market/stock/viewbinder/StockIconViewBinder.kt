/*
 * Shows a single icon for an IconResItem. StockQuoteBinder registers it for its horizontal icon
 * strip. The inflated root is itself the ImageView, and binding only swaps its drawable resource.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.IconResItem
import me.drakeet.multitype.ItemViewBinder

class StockIconViewBinder : ItemViewBinder<IconResItem, StockIconViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.market_stock_icon_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, iconResItem: IconResItem) {
        holder.iconView.setImageResource(iconResItem.iconRes)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast requires the root of market_stock_icon_item to be an ImageView. Any other root
         * throws ClassCastException when the holder is created.
         */
        val iconView = itemView as ImageView
    }

}

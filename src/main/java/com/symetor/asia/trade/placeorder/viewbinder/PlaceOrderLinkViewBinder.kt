/*
 * Builds the link row: creation attaches a ClickDispatcher built from the holder to the label
 * once, and each bind writes item.maxCount into that label and tags the row with its item.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import trade.model.UrlConfig

class PlaceOrderLinkViewBinder : ItemViewBinder<UrlConfig, PlaceOrderLinkViewBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: UrlConfig) {
        // setText runs on every bind, so a recycled row never keeps a previous item's label.
        holder.linkText.setText(item.maxCount)
        holder.itemView.tag = item
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.trade_layout_place_order_link_item, parent, false)
        return ViewHolder(view).apply {
            // The listener is set once per holder at creation, not on each bind.
            linkText.setOnClickListener(
                ClickDispatcher(
                    this, 12
                )
            )
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val linkText: TextView = view.findViewById(R.id.tv_link_label)
    }
}

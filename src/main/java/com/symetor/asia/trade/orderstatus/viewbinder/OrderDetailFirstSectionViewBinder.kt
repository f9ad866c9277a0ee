/*
 * Shows the first section of the order detail list: the order status with its icon, the stock
 * name, the stock code and a market tag. The multitype adapter calls onCreateViewHolder to inflate
 * the section and look up its views once per holder. It then calls onBindViewHolder to fill those
 * views from a ConnectionOptions item. onViewAttachedToWindow re-skins the row each time it is
 * shown.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.resource.widget.tag.TagLayout
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import models.ConnectionOptions
import app.order.RouteHelper

class OrderDetailFirstSectionViewBinder : ItemViewBinder<ConnectionOptions, OrderDetailFirstSectionViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.trade_order_detail_first_section, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ConnectionOptions) {
        val context = holder.itemView.context
        // RouteHelper returns the status text and icon resource as a pair. It builds them from the
        // label, with null turned into an empty string, and the enabled flag.
        val (orderStatuText:String?,iconResId:Int) = RouteHelper.getOrderStatusDisplay(
            context,
            item.label.orEmpty(),
            item.enabled
        )
        holder.statusView.run {
            text = orderStatuText
            // The icon goes in the start slot, and the zeros leave the top, end and bottom
            // drawable slots empty.
            setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0)
        }
        holder.stockNameView.text = item.hint
        holder.stockCodeView.text = item.url
        // A null tag becomes an empty string, and the tag is lowercased before the market drawable
        // is looked up, so "HK" and "hk" find the same drawable.
        val marketDrawable = MarketHelper.getMarketTagDrawable(item.tag.orEmpty().lowercase())
        holder.tagLayoutManager.setTagResources(marketDrawable)
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusView: TextView = itemView.findViewById(R.id.tv_order_status)
        val stockNameView: TextView = itemView.findViewById(R.id.tv_stock_name)
        val stockCodeView: TextView = itemView.findViewById(R.id.tv_stock_code)
        /**
         * The tag manager wraps the TagLayout once per holder, so each bind only swaps the tag
         * resources.
         */
        val tagLayoutManager: TagLayoutManager = TagLayoutManager(TagLayoutManager.Config(itemView.context,itemView.findViewById<TagLayout>(R.id.tl_tag)))


    }
}

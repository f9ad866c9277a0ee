/*
 * Binds a StockBrokerItem cell inside the broker grid. The whole cell is painted with the item's
 * color and shows the item's code and name. StockBrokerBinder registers this binder with each of
 * its nested adapters. When a cell is attached, the hosting BaseActivity re-applies its skin to
 * it.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.StockBrokerItem
import me.drakeet.multitype.ItemViewBinder

class StockBrokerItemBinder() : ItemViewBinder<StockBrokerItem, StockBrokerItemBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.market_stock_broker_child_item, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockBrokerItem) {
        // setBackgroundColor takes a color int, so item.color must already be resolved, not a
        // resource id.
        holder.itemView.setBackgroundColor(item.color)
        holder.codeView.run {
            text = item.code
        }
        holder.nameView.run {
            text = item.name
        }
    }

    /**
     * Attach comes after bind, so any skin styling runs on a cell that has already been bound.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val context = holder.itemView.context
        if (context is BaseActivity) {
            context.onTargetViewSkinChanged(holder.itemView)
        }
    }

    class ViewHolder(root: View) : RecyclerView.ViewHolder(root) {
        val codeView: TextView = root.findViewById(R.id.tv_trade_code)
        val nameView: TextView = root.findViewById(R.id.tv_trade_name)
    }
}

/*
 * Binds each IndexEntry to a StockItemView cell in the index grid, passing the entry's selected
 * flag, its data and its click listener.
 */
package com.symetor.asia.middleware.indexlayout.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.middleware.R
import com.symetor.asia.resource.widget.stock.StockItemView
import me.drakeet.multitype.ItemViewBinder
import index.IndexEntry

class IndexBinder : ItemViewBinder<IndexEntry, IndexBinder.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The cast assumes the root of the inflated layout is a StockItemView; any other root
         * throws a ClassCastException.
         */
        val stockItemView: StockItemView = itemView as StockItemView
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IndexEntry) {
        holder.stockItemView.also {
            it.setSelected(item.selected)
            it.bindData(item.data)
        }
        // The listener is set on every bind, so a recycled view never keeps the listener of a
        // previous entry, and a null listener clears it.
        holder.itemView.setOnClickListener(item.onClickListener)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.resource_view_stock_item, parent, false)
        return ViewHolder(view)
    }
}

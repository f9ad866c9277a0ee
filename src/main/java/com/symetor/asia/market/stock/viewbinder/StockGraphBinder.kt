/*
 * Shows one prebuilt graph layout as the list item for StockDataPlaceholder entries. Nothing is
 * inflated: every holder wraps the same View passed to the constructor. Binding leaves that View
 * untouched, so its content is driven outside this list.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.market.stock.viewmodel.StockDataPlaceholder
import me.drakeet.multitype.ItemViewBinder

class StockGraphBinder(superGraphLayout: View) : ItemViewBinder<StockDataPlaceholder, StockGraphBinder.ViewHolder>() {
    val graphLayout: View = superGraphLayout

    // The given layout itself is used as the item view
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(graphLayout)
    }

    override fun onBindViewHolder(holder: ViewHolder, stockDataPlaceholder: StockDataPlaceholder) {

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

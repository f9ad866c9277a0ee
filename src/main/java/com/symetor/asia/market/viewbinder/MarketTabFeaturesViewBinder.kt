/*
 * Binds a feature section from a MarketTabFeaturesItem: a title, a more button and a GridView of
 * the section's items. Each bind builds a MarketTabHotTitleItem from the same fields, so the more
 * button dispatches just as a hot-title section does. Each bind also builds a fresh
 * PopularGridAdapter that gets the context and items, then attaches it to the grid.
 */
package com.symetor.asia.market.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.market.action.ClickDispatcher
import com.symetor.asia.market.R
import grid.PopularGridAdapter
import marketmodel.MarketTabFeaturesItem
import marketmodel.MarketTabHotTitleItem
import me.drakeet.multitype.ItemViewBinder

class MarketTabFeaturesViewBinder : ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        val view=inflater.inflate(R.layout.market_grid_popular_item,parent,false)
        return ViewHolder(view);
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        holder as ViewHolder
        val context=holder.itemView.context
        val popularItem=item as MarketTabFeaturesItem
        holder.title.text=popularItem.title
        // The more button opens the section's ranking, as the hot-title sections' does.
        val more = MarketTabHotTitleItem(popularItem.title, popularItem.marketCode, popularItem.reverse, popularItem.rankListType, popularItem.items)
        // The more view is found again on every bind. The listener replaces the earlier one, so a
        // recycled section opens its current ranking.
        holder.itemView.findViewById<View>(R.id.rl_query_more).setOnClickListener(ClickDispatcher(more, context))
        // The adapter is created anew on each bind, so nothing from a recycled section's grid
        // carries over.
        val adapter=PopularGridAdapter().also {
            it.context=context
            it.items=popularItem.items;
        }
        adapter.notifyDataSetChanged()
        holder.gridView.adapter=adapter;
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_about)

        init {
            // The result is dropped, but the !! makes holder creation throw NullPointerException
            // if the layout has no rl_query_more view.
            view.findViewById<View>(R.id.rl_query_more)!!
        }

        val gridView: GridView = view.findViewById(R.id.measure_grid_view)
    }

}

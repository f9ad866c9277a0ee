package com.symetor.asia.market.detail.warrants

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ClickDispatcher
import app.listener.QuoteLoader
import com.symetor.asia.market.R
import com.symetor.asia.middleware.model.SearchItem

/**
 * The list of the warrants search screen: the search results, or, while no keyword is entered,
 * the search history (at most five underlyings, newest first) under a header whose clear button
 * empties it. presenter is the screen's QuoteLoader (view = the screen, context = the history
 * cache).
 */
class WarrantsSearchAdapter(@JvmField val presenter: QuoteLoader) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<SearchItem>()

    /** True while the history is shown: a header row then comes first. */
    var isHistory = false

    private fun hasHeader() = isHistory && items.isNotEmpty()

    override fun getItemCount(): Int = items.size + if (hasHeader()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (hasHeader() && position == 0) TYPE_HISTORY_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_HISTORY_HEADER) {
            val view = inflater.inflate(R.layout.market_item_warrants_search_history, parent, false)
            view.findViewById<View>(R.id.tv_clear).setOnClickListener(ClickDispatcher(this, 9))
            return object : RecyclerView.ViewHolder(view) {}
        }
        val holder = WarrantsSearchHolder(inflater.inflate(R.layout.market_item_warrants_search, parent, false))
        holder.itemView.setOnClickListener(WarrantsClickHandler(holder, 0, this, parent))
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WarrantsSearchHolder) {
            holder.bind(items[if (hasHeader()) position - 1 else position])
        }
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_HISTORY_HEADER = 1
    }
}

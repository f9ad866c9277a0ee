/*
 * Creates the placeholder row shown for an empty watchlist state. Only its add icon, not the whole
 * row, gets a WarrantsNavigationClickListener with code 2. Binding leaves the row as inflated, and
 * its skin is applied again on each attach when the host is a BaseActivity.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.detail.warrants.WarrantsNavigationClickListener
import com.symetor.asia.watchlist.R
import me.drakeet.multitype.ItemViewBinder
import stock.QuoteState

class WatchlistEmptyStockViewBinder : ItemViewBinder<QuoteState.EmptyState, WatchlistEmptyStockViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_layout_empty, parent, false)
        return ViewHolder(view).apply {
            // The listener is set once, when the holder is created, and stays with it when the
            // holder is reused.
            addIcon.setOnClickListener(WarrantsNavigationClickListener(2))
        }
    }

    /**
     * No data from EmptyState is shown, so there is nothing to bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: QuoteState.EmptyState) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once in the constructor so creation and binding need no further lookups.
         */
        val addIcon: ImageView = view.findViewById(R.id.iv_add)
    }

}

/*
 * Creates the row that leads to adding a stock to the watchlist, from a fixed layout. The whole
 * row gets a HomeMineClickListener with code 6, binding does nothing, and the row's skin is
 * applied again each time it is attached to the window.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.controller.HomeMineClickListener
import com.symetor.asia.watchlist.R
import me.drakeet.multitype.ItemViewBinder
import stock.QuoteState

class WatchlistAddStockViewBinder : ItemViewBinder<QuoteState.LoadedState, WatchlistAddStockViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.watchlist_layout_add_item, parent, false)).apply {
            itemView.setOnClickListener(HomeMineClickListener(6))
        }
    }

    /**
     * Empty: the row looks the same for every LoadedState.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: QuoteState.LoadedState) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

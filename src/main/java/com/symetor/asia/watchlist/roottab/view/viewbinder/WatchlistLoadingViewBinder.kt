/*
 * Creates the loading placeholder row from a fixed layout, with no listeners and no bound data.
 * Its skin is applied again on each attach when the host is a BaseActivity.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.watchlist.R
import me.drakeet.multitype.ItemViewBinder

class WatchlistLoadingViewBinder : ItemViewBinder<Status.Loading, WatchlistLoadingViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_layout_loading, parent, false)
        return ViewHolder(view)
    }

    /**
     * Loading carries nothing to show, so binding does nothing.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Status.Loading) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    /**
     * Needs no view lookups, because nothing in the row changes after inflation.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}

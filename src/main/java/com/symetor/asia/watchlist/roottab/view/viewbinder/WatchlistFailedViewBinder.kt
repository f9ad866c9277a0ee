/*
 * Creates the error row shown for a failed load, with a retry text view. The retry click goes to a
 * ClickDispatcher that gets this binder and code 21; the binder also carries a position and the
 * view model, which its own methods never read. Binding shows no data from the Failed status.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.ui.click.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import me.drakeet.multitype.ItemViewBinder

class WatchlistFailedViewBinder(val position: Int, val viewModel: WatchlistViewModel) : ItemViewBinder<Status.Failed, WatchlistFailedViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_layout_failed, parent, false)
        return ViewHolder(view).apply {
            // The dispatcher gets the binder, not the holder, so each retry view made by this
            // binder reports to the same object.
            retryView.setOnClickListener(ClickDispatcher(this@WatchlistFailedViewBinder, 21))
        }
    }

    /**
     * The layout is fixed, so the contents of Failed are ignored.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: Status.Failed) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val retryView: TextView = view.findViewById(R.id.rtv_retry)
    }

}

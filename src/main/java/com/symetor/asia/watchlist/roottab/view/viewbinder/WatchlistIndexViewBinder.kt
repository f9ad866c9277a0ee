/*
 * Creates the row that holds the index pager and its dot indicator. Each new holder starts with a
 * pager adapter built from an empty list, so it has no pages. A WatchlistIndexObserver, which gets
 * the adapter, this binder and the holder, watches the view model's headerState for the fragment's
 * lifetime. Binding is empty, since content comes through the observer.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.resource.widget.SkinDotIndicator
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.view.adapter.WatchlistIndexViewPagerAdapter
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import me.drakeet.multitype.ItemViewBinder

import stock.IndexBoard

class WatchlistIndexViewBinder(val fragment: WatchlistBaseFragment, val category: Int, val viewModel: WatchlistViewModel) : ItemViewBinder<IndexBoard, WatchlistIndexViewBinder.ViewHolder>() {
    /**
     * Public flag that starts as true.
     */
    var firstLoad = true

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.watchlist_layout_index, parent, false)
        return ViewHolder(view).apply {
            // Empty list: zero pages until the observer supplies data.
            val adapter = WatchlistIndexViewPagerAdapter(itemView.context, listOf())
            pager.adapter = adapter
            // The adapter is set before the indicator is linked, so the indicator attaches to a
            // pager that already has its adapter.
            indicator.setupViewPager(pager)
            val observer = WatchlistIndexObserver(adapter, this@WatchlistIndexViewBinder, this)
            // A holder created again adds another observer on the same LiveData.
            viewModel.headerState.observe(fragment, observer)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: IndexBoard) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pager: ViewPager = view.findViewById(R.id.vp_index)
        val indicator: SkinDotIndicator = view.findViewById(R.id.sdi_indicator)
    }
}

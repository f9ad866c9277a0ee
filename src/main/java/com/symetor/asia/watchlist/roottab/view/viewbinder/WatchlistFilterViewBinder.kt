/*
 * Creates the sort header row of a watchlist, with a price column and a change-ratio column, each
 * with a sort icon. When a holder is created, each icon gets a skin binding that starts on the
 * default sort image and is registered with SkinManager. Both columns get click dispatchers, and a
 * WatchlistFilterObserver watches the sort state for filterType for as long as the fragment's
 * lifecycle allows. setSortIcon maps a sort state to an image key and updates both the binding and
 * the drawable, so the next skin change keeps the chosen image.
 */
package com.symetor.asia.watchlist.roottab.view.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.symetor.asia.app.ClickDispatcher as AppClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttr
import com.symetor.asia.base.skin.model.SkinAttrBinding
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.watchlist.R
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import app.dispatch.ClickDispatcher as ListenerDispatcher
import me.drakeet.multitype.ItemViewBinder
import com.symetor.asia.base.skin.model.createSkinView
import stock.CountStats

class WatchlistFilterViewBinder(val fragment: WatchlistBaseFragment, val filterType: Int, val viewModel: WatchlistViewModel) : ItemViewBinder<CountStats, WatchlistFilterViewBinder.ViewHolder>() {
    /**
     * Set in onCreateViewHolder and replaced by each later call, so they refer to the most
     * recently created holder; reading them earlier throws.
     */
    lateinit var priceOrderDynamicView: SkinAttrBinding
    lateinit var valueOrderDynamicView: SkinAttrBinding

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = inflater.inflate(R.layout.watchlist_layout_filter, parent, false)
        return ViewHolder(view).apply {
            priceOrderDynamicView = priceOrderIcon.createSkinView(SkinAttrType.SRC, "resource_sort_default")
            valueOrderDynamicView = valueOrderIcon.createSkinView(SkinAttrType.SRC, "resource_sort_default")
            (itemView.context as? BaseActivity)?.let { SkinManager.registerSkinView(it, priceOrderDynamicView) }
            (itemView.context as? BaseActivity)?.let { SkinManager.registerSkinView(it, valueOrderDynamicView) }
            priceContainer.setOnClickListener(ListenerDispatcher(this@WatchlistFilterViewBinder, 25))
            // The two columns use different dispatcher classes with codes 25 and 16, so their
            // clicks are routed apart.
            changeRatioContainer.setOnClickListener(AppClickDispatcher(this@WatchlistFilterViewBinder, 16))
            val observer = WatchlistFilterObserver(this, context, this@WatchlistFilterViewBinder)
            // Observing with the fragment as owner ties the update's lifetime to the fragment, not
            // to the holder.
            viewModel.getSortStateLiveData(filterType).observe(fragment, observer)
        }
    }

    /**
     * Sort icons change through the observer, not through binding, so the CountStats item is not
     * used.
     */
    override fun onBindViewHolder(holder: ViewHolder, item: CountStats) {
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val priceContainer: LinearLayout = view.findViewById(R.id.ll_current_price)
        val priceOrderIcon: ImageView = view.findViewById(R.id.iv_price_order)
        val changeRatioContainer: LinearLayout = view.findViewById(R.id.ll_change_ratio)
        val ratioText: TextView = view.findViewById(R.id.tv_ratio)
        val valueOrderIcon: ImageView = view.findViewById(R.id.iv_value_order)
    }

    companion object {
        fun setSortIcon(state: Int, icon: ImageView, skinView: SkinAttrBinding) {
            // State 1 gives the descending image and 2 the ascending one; any other value, for
            // example 0 or -1, falls back to the default.
            val imgResKey = when (state) {
                1 -> "resource_sort_descending"
                2 -> "resource_sort_ascending"
                else -> "resource_sort_default"
            }
            // Updates the binding first so that a later skin switch reloads this key and not the
            // default it was created with.
            skinView.attrs = listOf(SkinAttr(SkinAttrType.SRC, imgResKey))
            // Loads the drawable now, with the skin prefix added to the key, so the icon changes
            // without waiting for a skin change.
            icon.setImageDrawable(SkinManager.getResourceHelper().getDrawable(null, SkinManager.getResourceHelper().applyPrefix(imgResKey)))
        }
    }
}

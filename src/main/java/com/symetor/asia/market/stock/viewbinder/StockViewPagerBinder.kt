/*
 * Shows one list row containing a ViewPager linked to a TabLayout, and every row shares the single
 * adapter given to the binder. The pager and tabs are wired once when the holder is created.
 * Binding only moves the pager to the page stored in the model, and attaching reapplies the skin.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.viewmodel.ViewPagerPage
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter
import com.google.android.material.tabs.TabLayout
import me.drakeet.multitype.ItemViewBinder

class StockViewPagerBinder(val viewPagerAdapter: FramePagerAdapter) :
    ItemViewBinder<ViewPagerPage, StockViewPagerBinder.ViewHolder>() {

    /**
     * Declared inner so that init can read the outer binder's viewPagerAdapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewPager: ViewPager = itemView.findViewById(R.id.vp_stock_viewpager_item)

        /**
         * Runs once per holder, so rebinding a recycled row keeps its adapter and tabs. The
         * adapter is set before linking so the tabs are filled from its pages.
         */
        init {
            val tabLayout: TabLayout = itemView.findViewById(R.id.tl_stock_viewpager_item)
            viewPager.adapter = viewPagerAdapter
            tabLayout.setupWithViewPager(viewPager)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.market_stock_viewpager_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: ViewPagerPage) {
        // ViewPagerPage(2) selects the third page, and ViewPager clamps a position past the
        // adapter's last page to that last page.
        holder.viewPager.currentItem = item.position
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }
}

/*
 * Shows a list of Holding entries as swipeable pages, one inflated item view per entry, each
 * titled by a category name worked out from that entry's count. instantiateItem builds, binds and
 * attaches each page, and destroyItem detaches it. The view itself serves as the page key.
 */
package com.symetor.asia.market.detail.brief.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.brief.ui.MainBusinessUtil
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionItemView
import report.Holding
import java.util.ArrayList

class MainBusinessCompositionAdapter(val context: Context, val items: ArrayList<Holding>) : PagerAdapter() {


    override fun getPageTitle(position: Int): CharSequence? {
        // The title is derived from the holding's count through MainBusinessUtil, using the given
        // context.
        return MainBusinessUtil.getMarketCategoryName(items[position].count, context)
    }

    /**
     * This identity check holds because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, item: Any): Boolean = view == item

    override fun getCount(): Int = items.size

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        val itemView = item as View
        container.removeView(itemView)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast throws if the layout's root is not a MainBusinessCompositionItemView. Inflating
        // with attachToRoot false leaves the single attach to addView below.
        val itemView:MainBusinessCompositionItemView = LayoutInflater.from(container.context).inflate(R.layout.market_layout_main_business_composition_view, container, false) as  MainBusinessCompositionItemView
        itemView.bindData(items[position])
        container.addView(itemView)
        return itemView
    }

}

/*
 * Supplies a ViewPager with a fixed list of WidgetPage objects and their tab titles, matched by
 * position.
 */
package com.symetor.asia.trade.widget

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import java.util.ArrayList

class TabPagerAdapter(
    titleList: List<String>, pagerViews: List<WidgetPage>
) : PagerAdapter() {

    /**
     * Copies of the caller's lists; titles needs at least as many entries as pagerViews.
     */
    val titles = ArrayList(titleList)

    val pagerViews = ArrayList(pagerViews)

    override fun getCount(): Int {
        return pagerViews.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view == any
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = pagerViews[position]
        container.addView(pageView.getView())
        // The page itself is the key; PositionStockView returns itself from getView, so its key
        // equals its view.
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View?)
    }
}

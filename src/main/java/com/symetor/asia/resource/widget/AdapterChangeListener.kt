/*
 * Passes ViewPager adapter swaps to its layout: type 0 treats the layout as a SkinDotIndicator and
 * rebuilds its dots, and any other type treats it as a CheckTabLayout and rebuilds its tabs.
 */
package com.symetor.asia.resource.widget

import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.symetor.asia.trade.widget.checktab.CheckTabAdapter
import com.symetor.asia.trade.widget.checktab.CheckTabLayout

class AdapterChangeListener(private val layout: LinearLayout, private val type: Int) :
    ViewPager.OnAdapterChangeListener {

    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        when (type) {
            // A null adapter returns early and leaves the layout unchanged. For tabs, an adapter
            // that is not a CheckTabAdapter does the same.
            0 -> (layout as SkinDotIndicator).updateDots(newAdapter ?: return)
            else -> (layout as CheckTabLayout).updateTabs(newAdapter as? CheckTabAdapter ?: return)
        }
    }
}

/*
 * Lays out a horizontal row of equally wide check tabs that mirror a ViewPager's CheckTabAdapter.
 * setupViewPager moves the listeners and the data observer from any previous pager to the new one,
 * then rebuilds the tabs. updateTabs keeps the tab views in step with adapter.count and relabels
 * them. pageChangeListener keeps only the current page's tab checked.
 */
package com.symetor.asia.trade.widget.checktab

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.symetor.asia.middleware.jockey.provider.ChannelCallbackProvider
import com.symetor.asia.resource.widget.AdapterChangeListener
import com.symetor.asia.resource.widget.PagerDataObserver
import app.util.CommonUtils
import checktab.CheckTabItemView

class CheckTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Remembered so that the next setupViewPager call can detach its listeners from this pager.
     */
    var viewPager: ViewPager? = null
    var onTabCheckedListener: OnTabCheckedListener? = null

    val dataSetObserver = PagerDataObserver(this, 1)
    val tabs = ArrayList<CheckTabItemView>()
    val adapterChangeListener = AdapterChangeListener(this, 1)
    /**
     * Checks only the tab at the selected position. For example, selecting page 2 of 3 unchecks
     * tabs 0 and 1.
     */
    val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            tabs.forEachIndexed { index: Int, item: CheckTabItemView ->
                item.titleView.setChecked(index == position)
            }
        }
    }

    /**
     * checked: a tab was checked (the pager opens) or unchecked (the pager closes). selected: the
     * page of a tab became current or stopped being current.
     */
    interface OnTabCheckedListener {
        fun onCheckedChanged(position: Int, checked: Boolean)
        fun onSelectedChanged(position: Int, selected: Boolean)
    }

    /**
     * Grows or shrinks the tab list at its end to match adapter.count, then resets the icon and
     * title of every tab. Going from 4 tabs to 2 removes the child views at indexes 2 and 3, along
     * with the last two list entries.
     */
    fun updateTabs(adapter: CheckTabAdapter) {
        val oldTabItemSize = tabs.size
        val newTabItemSize = adapter.count
        when {
            oldTabItemSize > newTabItemSize -> {
                // Assumes the tab views are this layout's only children, in the same order as
                // tabs.
                removeViews(
                    newTabItemSize,
                    oldTabItemSize - newTabItemSize
                )
                repeat(oldTabItemSize - newTabItemSize) { _: Int ->
                    tabs.removeAt(tabs.size - 1)
                }
            }
            oldTabItemSize < newTabItemSize -> {
                repeat(newTabItemSize - oldTabItemSize) { _: Int ->
                    val tabItemView = CheckTabItemView(context).apply {
                        provider = ChannelCallbackProvider(this@CheckTabLayout, this)
                    }
                    tabs.add(tabItemView)
                    // Width 0 with weight 1 splits the row evenly among the tabs, each 48dp tall.
                    val layoutParams = LayoutParams(0, CommonUtils.dpToPx(48.0f)).apply {
                        weight = 1f
                    }
                    addView(tabItemView.view, layoutParams)
                }
            }
        }
        tabs.forEachIndexed { position: Int, item: CheckTabItemView ->
            val iconRes = adapter.getTabIconRes(position)
            item.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            // A null page title becomes an empty label.
            item.titleView.setText(adapter.getPageTitle(position) ?: "")
        }
    }

    fun setupViewPager(viewPager: ViewPager) {
        // Detaching first means an old pager no longer drives this layout. It also means that
        // calling again with the same pager does not add duplicate listeners.
        this.viewPager?.removeOnPageChangeListener(pageChangeListener)
        this.viewPager?.removeOnAdapterChangeListener(adapterChangeListener)
        this.viewPager?.adapter?.unregisterDataSetObserver(dataSetObserver)

        viewPager.addOnPageChangeListener(pageChangeListener)
        viewPager.addOnAdapterChangeListener(adapterChangeListener)
        viewPager.adapter?.registerDataSetObserver(dataSetObserver)
        this.viewPager = viewPager
        // If the pager has no adapter, or its adapter is not a CheckTabAdapter, every tab view is
        // cleared.
        val checkTabAdapter = viewPager.adapter as? CheckTabAdapter
        if (checkTabAdapter != null) {
            updateTabs(checkTabAdapter)
        } else {
            removeAllViews()
            tabs.clear()
        }
    }

    init {
        // Horizontal orientation is what lets the weight of 1 on each tab divide the width.
        orientation = HORIZONTAL
    }
}

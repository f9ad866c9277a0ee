/*
 * Moves MainActivity's pager to the page found by reverse lookup of the tab position in
 * PAGE_TO_TAB, without animation, then runs the optional callback. Throws on an unmapped position.
 */
package com.symetor.asia.app

import com.symetor.asia.resource.widget.viewpager.ScrollableViewPager

class PageSwitchRunnable(
    @JvmField val activity: MainActivity,
    @JvmField val position: Int,
    @JvmField val callback: (() -> Unit)?,
) : Runnable {
    override fun run() {
        val viewPager = activity.findViewById<ScrollableViewPager>(com.symetor.asia.app.R.id.view_pager)
        viewPager.setCurrentItem(MainActivity.PAGE_TO_TAB.inverse()[position]!!, false)
        callback?.invoke()
    }
}

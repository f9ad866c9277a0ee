/*
 * Rebuilds a pager's indicator row whenever the pager adapter reports a change or invalidation,
 * and both callbacks do identical work. When kind is 0, target is read as a SkinDotIndicator and
 * its dots are redrawn from its pager's adapter. Any other kind reads target as a CheckTabLayout,
 * whose tabs are redrawn only when that adapter is a CheckTabAdapter.
 */
package com.symetor.asia.resource.widget

import android.database.DataSetObserver
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.symetor.asia.trade.widget.checktab.CheckTabAdapter
import com.symetor.asia.trade.widget.checktab.CheckTabLayout

class PagerDataObserver(
    val target: LinearLayout,
    val kind: Int,
) : DataSetObserver() {


    override fun onChanged() {
        when (kind) {
            0 -> {
                // With kind 0 the target must be a SkinDotIndicator, or this cast throws.
                val indicator = target as SkinDotIndicator
                indicator.viewPager?.adapter?.let { indicator.updateDots(it) }
            }
            else -> {
                val layout = target as CheckTabLayout
                val adapter = layout.viewPager?.adapter as? CheckTabAdapter
                adapter?.let { layout.updateTabs(it) }
            }
        }
    }

    override fun onInvalidated() {
        when (kind) {
            0 -> {
                val indicator = target as SkinDotIndicator
                indicator.viewPager?.adapter?.let { indicator.updateDots(it) }
            }
            else -> {
                val layout = target as CheckTabLayout
                val adapter = layout.viewPager?.adapter as? CheckTabAdapter
                adapter?.let { layout.updateTabs(it) }
            }
        }
    }
}

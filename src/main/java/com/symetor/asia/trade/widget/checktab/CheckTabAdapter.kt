/*
 * Base pager adapter for CheckTabLayout. Subclasses supply the pages and a tab icon per position.
 * Removal and identity are fixed here, so each page object must be its own View.
 */
package com.symetor.asia.trade.widget.checktab

import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.viewpager.widget.PagerAdapter

abstract class CheckTabAdapter : PagerAdapter() {

    @DrawableRes
    abstract fun getTabIconRes(position: Int): Int

    final override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    final override fun isViewFromObject(view: View, obj: Any): Boolean =
        view.equals(obj)
}

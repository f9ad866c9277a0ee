/*
 * Before the next draw, copies the horizontal offset of the adapter's shared linkage scroll view
 * onto this scroll view. It then unregisters itself so it runs only once, and returning true lets
 * the draw go ahead.
 */
package com.symetor.asia.market.detail.warrants

import android.view.ViewTreeObserver
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView

class WarrantsPreDrawListener2(val scrollView: LinkageHorizontalScrollView, val adapter: WarrantsItemAdapter) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        scrollView.run {
            scrollX = adapter.linkageScrollView.scrollX
            viewTreeObserver.removeOnPreDrawListener(this@WarrantsPreDrawListener2)
        }
        return true
    }
}

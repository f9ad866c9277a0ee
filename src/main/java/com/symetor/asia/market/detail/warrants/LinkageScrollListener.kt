/*
 * Forwards scroll offsets from a linked horizontal scroll view to one row holder's scroll view,
 * but only while the adapter's scrollSynced flag is set.
 */
package com.symetor.asia.market.detail.warrants

import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView

class LinkageScrollListener(val adapter: WarrantsItemAdapter, val holder: WarrantsItemHolder) : LinkageHorizontalScrollView.OnScrollListener {
    override fun onScrolled(x: Int, y: Int) {
        if(adapter.scrollSynced) {
            holder.scrollView.smoothScrollTo(x, y)
        }
    }

}

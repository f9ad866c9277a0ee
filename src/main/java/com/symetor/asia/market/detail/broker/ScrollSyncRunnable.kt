/*
 * Copies the shared scroll view's current scrollX onto one row's scroll view when run, snapping it
 * there without animation.
 */
package com.symetor.asia.market.detail.broker

import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView

class ScrollSyncRunnable(
    val scrollView: LinkageHorizontalScrollView,
    val adapter: BrokerHoldingRatioAdapter
) : Runnable {
    override fun run() {
        scrollView.scrollX = adapter.scrollView.scrollX
    }
}

/*
 * Shows or hides a scroll hint icon as a horizontal header scrolls, for one of two activities
 * chosen by type. On each scroll change it checks whether the header can still scroll back toward
 * its start. If it can, the header has been moved and the tip is made invisible; if not, the tip
 * is shown. Type 0 uses BrokerHoldingRatioActivity's views, and any other type uses
 * WarrantsActivity's.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsActivity
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.resource.widget.horizontalscrollview.LinkageHorizontalScrollView

class TipVisibilityListener(private val activity: BaseTranslucentActivity, private val type: Int) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        when (type) {
            0 -> {
                val brokerHoldingRatioActivity: BrokerHoldingRatioActivity = activity as BrokerHoldingRatioActivity
                // INVISIBLE keeps the icon's space, so the surrounding layout does not shift as
                // the tip toggles.
                brokerHoldingRatioActivity.findViewById<ImageView>(R.id.iv_icon_tip).visibility = if ((brokerHoldingRatioActivity.findViewById<LinkageHorizontalScrollView>(R.id.header_scroll_view) as LinkageHorizontalScrollView).canScrollHorizontally(-1)) View.INVISIBLE else View.VISIBLE
            }
            else -> {
                val warrantsActivity: WarrantsActivity = activity as WarrantsActivity
                warrantsActivity.findViewById<ImageView>(R.id.iv_tip).visibility = if ((warrantsActivity.findViewById<LinkageHorizontalScrollView>(R.id.lhsv_header_scroll_view) as LinkageHorizontalScrollView).canScrollHorizontally(-1)) View.INVISIBLE else View.VISIBLE
            }
        }
    }
}

package com.symetor.asia.market.stock

import android.view.View
import com.symetor.asia.market.R
import com.symetor.asia.middleware.guide.GuideFloatLayerHelper

/**
 * Posted on the stock page's graph once it is laid out: shows the graph guide over iv_guide_bg,
 * and when it is dismissed, the trade shortcut guide.
 */
class StockGuideRunnable(private val activity: MarketStockActivity) : Runnable {
    override fun run() {
        val guideContainer = activity.graphView.findViewById<View>(R.id.iv_guide_bg)
        activity.destroyDisposables.addAll(GuideFloatLayerHelper.showStockGuide(guideContainer, GuideDialogAction(activity)))
    }
}

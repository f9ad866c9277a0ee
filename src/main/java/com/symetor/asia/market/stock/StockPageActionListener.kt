/*
 * Stock page clicks are routed by kind. The back path closes the activity, and the other path
 * opens the landscape technique view with the page's market code, name, stock code, type and graph
 * type.
 */
package com.symetor.asia.market.stock

import android.view.View
import cn.belnorex.logger.Logs
import app.order.RouteHelper

// kind 0 handles the back button, any other value the super graph layout
class StockPageActionListener(val activity: MarketStockActivity, val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                MarketStockActivity.Companion
                Logs.facade.info("stock page back button click")
                activity.finish()
            }
            else -> {
                MarketStockActivity.Companion
                Logs.facade.info("stock page super graph layout click")
                // The graph type is read when the click happens, so the route gets the layout's
                // current value.
                RouteHelper.openLandscapeTechnique(activity.marketCode, activity.stockName, activity.stockCode, activity.stockType, activity.superGraphLayout.currentGraphType,)
            }
        }
    }
}

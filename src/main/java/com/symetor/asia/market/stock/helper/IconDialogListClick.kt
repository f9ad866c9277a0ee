package com.symetor.asia.market.stock.helper

import android.content.Context
import app.dispatch.ArouterNavigator
import com.symetor.asia.market.stock.MarketStockActivity

/**
 * The margin row of the quote tips dialog: opens the margin stock list of the page's market.
 */
class IconDialogListClick(private val activity: MarketStockActivity) : (Context) -> Unit {
    override fun invoke(context: Context) {
        ArouterNavigator.build("/market/MarginStockActivity")
            .withString("marketCode", activity.marketCode)
            .navigation(context)
    }
}

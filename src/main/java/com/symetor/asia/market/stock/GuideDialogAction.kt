/*
 * Invoking it asks the stock activity to show its shortcut-trading guide.
 */
package com.symetor.asia.market.stock

class GuideDialogAction(private val activity: MarketStockActivity) : () -> Unit {
    override fun invoke() {
        activity.showStockShortcutGuide()
    }
}

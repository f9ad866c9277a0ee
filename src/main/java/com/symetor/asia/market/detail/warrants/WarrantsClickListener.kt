/*
 * Handles clicks on the warrants screen, with the action chosen by the integer type given at
 * construction. Type 0 opens the stock page for the screen's security, type 1 spins the refresh
 * icon and reloads the list, type 2 applies the filter panel's edits and reloads, and any other
 * type expands or collapses the issuer grid in the filter panel.
 */
package com.symetor.asia.market.detail.warrants

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import tracker.EventTracker
import app.order.RouteHelper

class WarrantsClickListener(val activity: WarrantsActivity, val type: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (type) {
            0 -> activity.run {
                Logs.info("on click warrants index container")
                RouteHelper.openStockPage(this, securityInfo.marketCode, securityInfo.securityName, securityInfo.securityCode, securityInfo.securityType)
            }
            1 -> activity.run {
                Logs.info("on click warrants btn refresh")
                imgBtnRefresh.startRotation()
                // The last argument to requestWarrants is 2 here and 6 on submit, so the two calls
                // can be told apart.
                WarrantsActivity.requestWarrants(this, filterModel, 2)
            }
            2 -> activity.run {
                Logs.info("on click submit button in warrants filter panel")
                EventTracker.track()
                // The panel's edits in issuerFilterModel become the live filter before the request
                // is made.
                filterModel.setTo(issuerFilterModel)
                WarrantsActivity.requestWarrants(this, filterModel, 6)
                // performClick toggles the filter checkbox as a tap would, so its checked-change
                // listener runs.
                findViewById<CheckBox>(R.id.cb_filter).performClick()
            }
            else -> {
                Logs.info("on click issuer expand in warrants filter panel")
                EventTracker.track()
                // A negative selectedIndex is the collapsed state, so a tap expands to five
                // issuers when collapsed and sets -1 when expanded.
                val open = activity.issuerAdapter.selectedIndex < 0
                val expandButton = activity.findViewById<TextView>(R.id.tv_open_issuer)
                expandButton.text = activity.getString(if (open) R.string.resource_stock_spread else R.string.market_stock_close)
                val totalIssuerCount = activity.issuerAdapter.issuers.size
                val maxIssuerCount = 5
                val count = if (open) maxIssuerCount else -1
                // Example: with 3 issuers, expanding gives count 5, which is greater than 3, so
                // the grid is left unchanged. With 8 issuers, selectedIndex goes from -1 to 5.
                if (count == activity.issuerAdapter.selectedIndex || count > totalIssuerCount) return
                activity.issuerAdapter.run {
                    selectedIndex = count
                    notifyDataSetChanged()
                }
            }
        }
    }
}

/*
 * Handles clicks on the detail page's navigation controls by closing the activity or opening the
 * broker selector.
 */
package com.symetor.asia.market.detail.broker

import android.view.View
import android.widget.LinearLayout
import com.symetor.asia.market.R

class BrokerHoldingNavClickListener(
    private val activity: BrokerHoldingDetailActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        // action 0 closes the page, any other action opens the broker selector
        when (action) {
            0 -> {
                activity.finish()
            }

            else -> {
                // The selector stays visible until BrokerSelectorItemListener hides it on an item
                // click.
                activity.findViewById<LinearLayout>(R.id.selector_container).visibility =
                    View.VISIBLE
            }
        }
    }
}

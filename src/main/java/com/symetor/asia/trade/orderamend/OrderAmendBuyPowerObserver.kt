/*
 * One observer class serves two streams of the amend-order screen, and kind decides which. Kind 0
 * receives a pair of account number and buying power. It forwards the power to the activity's view
 * model only when that number matches the activity's current trade account. Any other kind
 * receives a quote delay and hides the delay tip bar when the delay is null. Otherwise it shows
 * the bar and fills it with the delay's market, text and formatted time.
 */
package com.symetor.asia.trade.orderamend

import android.view.View
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.trade.R
import quote.QuoteDelayModel
import app.hex.DateUtils
import trade.model.QuoteDelay

class OrderAmendBuyPowerObserver (val activity: OrderAmendActivity, val kind: Int) : Observer<Any> {
    override fun onChanged(t: Any?) {
        val owner = activity
        when (kind) {
            0 -> {

                // Only the Pair type is checked at runtime, so a non-Pair value throws here. A
                // null pair, or a null or different trade account, skips the update.
                val power = t as Pair<String, AccountBuyPowerAndMarginCash>?
                if (power != null && this.activity.tradeAccountBean?.accountNum == power.first) {
                    owner.viewModel.updateBuyPower(power.second)
                }
            }
            else -> {
                val delay = t as QuoteDelay?
                if (delay == null) {
                    owner.findViewById<QuoteTipView>(R.id.layout_delay_top_tip).visibility = View.GONE
                } else {
                    owner.findViewById<QuoteTipView>(R.id.layout_delay_top_tip).visibility = View.VISIBLE
                    // If formatting gives null, an empty display string is passed, but the raw
                    // time still goes through.
                    owner.findViewById<QuoteTipView>(R.id.layout_delay_top_tip).setDelayModel(
                        QuoteDelayModel(
                            delay.marketType,
                            delay.text,
                            DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", "", delay.time) ?: "",
                            delay.time,
                            null,
                            delay.isDelay
                        )
                    )
                }
            }
        }
    }
}

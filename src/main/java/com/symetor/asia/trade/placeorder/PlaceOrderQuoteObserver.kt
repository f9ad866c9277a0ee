/*
 * Reacts to three kinds of updates for PlaceOrderFragment, chosen by type. Type 0 handles a newly
 * selected trade account: it clears buying power, updates account type and expiry choices, and,
 * when visible, requests the base order info. Type 1 shows or hides the quote-delay banner. Any
 * other type rechecks SH permission and then refreshes.
 */
package com.symetor.asia.trade.placeorder

import android.view.View
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.trade.R
import quote.QuoteDelayModel
import app.hex.DateUtils
import trade.model.QuoteDelay

class PlaceOrderQuoteObserver(val owner: PlaceOrderFragment, val type: Int) :
    Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (type) {
            // Buying power is blanked with empty strings first, so the previous account's figures
            // are not shown while new data loads.
            0 -> (value as TradeAccountBean?).also { tradeAccountBean ->
                owner.updateBuyPower(
                    AccountBuyPowerAndMarginCash(
                        "", AccountBuyPower("", "", "")
                    )
                )
                // A null bean passes a null account type, and the expiry choices are still rebuilt
                // afterwards.
                owner.viewModel.updateAccountType(tradeAccountBean?.accountType)
                owner.viewModel.updateExpireDateSelection()
                // The request runs only for a visible fragment and a non-null account; its
                // disposables go into pauseDisposables, which then holds them.
                if (owner.visible && tradeAccountBean != null) {
                    owner.pauseDisposables.addAll(
                        owner.viewModel.getPlaceOrderBaseInfo(
                            PlaceOrderFragment.InitDataCallback(owner, tradeAccountBean), owner.requestErrorAction
                        )
                    )
                }
            }

            1 -> (value as QuoteDelay?).also { quoteDelay ->
                val quoteTipLayout =
                    owner.requireView().findViewById<QuoteTipView>(R.id.layout_delay_top_tip)
                // A null delay hides the banner entirely rather than showing stale delay text.
                if (quoteDelay == null) {
                    quoteTipLayout.visibility = View.GONE
                } else {
                    quoteTipLayout.visibility = View.VISIBLE
                    // The time is formatted as yyyy/MM/dd HH:mm:ss, falling back to an empty
                    // string if formatting yields null; the raw time is passed alongside.
                    quoteTipLayout.setDelayModel(
                        QuoteDelayModel(
                            quoteDelay.marketType,
                            quoteDelay.text,
                            DateUtils.formatTime("yyyy/MM/dd HH:mm:ss", "", quoteDelay.time) ?: "",
                            quoteDelay.time,
                            null,
                            quoteDelay.isDelay
                        )
                    )
                }
            }

            else -> {
                owner.viewModel.checkShPermission()
                owner.refresh(true)
            }
        }
    }
}

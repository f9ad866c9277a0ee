/*
 * Updates PortfolioFragment from LiveData. Kind 0 ignores the emitted value and rebuilds the
 * adapter list from the view model. Any other kind shows or hides the quote tip view, but only for
 * the account currently selected.
 */
package com.symetor.asia.trade.portfolio

import android.view.View
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.trade.R
import app.config2.LinkConfig

/**
 * PortfolioFragment 中使用的观察者
 *
 */
class PortfolioFragmentObserver(
    val fragment: PortfolioFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        val fragment = fragment
        when (kind) {
            0 -> {
                // A null content list becomes an empty one before ensureEmptyPlaceholder runs. The
                // notes link is appended afterwards, so it always sits last, and then the whole
                // list is redrawn.
                fragment.adapter.items = PortfolioFragment.ensureEmptyPlaceholder(
                    fragment.portfolioViewModel.portfolioContentList
                        ?: ArrayList()
                ).toMutableList()
                    .apply {
                        add(LinkConfig(R.string.resource_text_notes_for_portfolio, PortfolioUrlProvider1))
                    }
                fragment.adapter.notifyDataSetChanged()
            }
            else -> {
                val accountQuoteTip =
                    value as Pair<String, Triple<Boolean, Number, PortfolioQuote>>?
                if (accountQuoteTip != null && accountQuoteTip.first == fragment.accountViewModel.currentAccountNum) {
                    val (has, quote, tip) = accountQuoteTip.second
                    if (has) {
                        (fragment.findViewCached(R.id.portfolio_quote_tip) as QuoteTipView).visibility = View.VISIBLE
                        (fragment.findViewCached(R.id.portfolio_quote_tip) as QuoteTipView)
                            .apply {
                                setTip(tip.tip)
                                // The time is truncated to a whole number before display, so
                                // 93000.7 shows as "93000".
                                setQuoteTimeAndLeftCount(quote.toLong().toString(), tip.leftCount)
                                setLeftCountGroupVisibility(View.VISIBLE)
                            }
                    } else {
                        (fragment.findViewCached(R.id.portfolio_quote_tip) as QuoteTipView).visibility = View.GONE
                    }
                }
            }
        }
    }
}

/*
 * Routes four content streams into the home tab, and the constructor id picks which stream this
 * instance handles. Banner and top-tips values are stored in the fragment's data container and
 * followed by updateHomeView. Quote-tip values act directly on the QuoteTipView. Portfolio preview
 * values only refresh the matching adapter row. Each branch casts the incoming value to the type
 * its id expects.
 */
package com.symetor.asia.home.controller

import android.view.View
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import com.symetor.asia.home.R
import com.symetor.asia.middleware.model.PortfolioQuote
import com.symetor.asia.middleware.ui.QuoteTipView
import app.brief.data.EntryListHolder
import app.brief.data.ItemListHolder
import app.brief.data.PortfolioMarketState
import kotlin.Pair
import kotlin.Triple

class HomeTabContentObserver(private val homeTabFragment: HomeTabFragment, private val id: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (id) {
            0 -> {
                // Id 0: a null value clears the banner section, and the rebuild then leaves it
                // out.
                val itemListHolder = it as ItemListHolder?
                homeTabFragment.dataContainer.homeBannerModel = itemListHolder
                homeTabFragment.updateHomeView()
            }
            1 -> {
                // Generic type arguments are erased, so only the Pair type itself is checked at
                // runtime; a mismatched inner type would fail later, when a field is read.
                it as Pair<String?, Triple<Boolean, Long, PortfolioQuote>>?
                if (it != null && it.first == homeTabFragment.tradeAccountViewModel.currentAccountNum) {
                    with(it.second) {
                        // Inside with: first is the show flag, second the quote time shown through
                        // toString, and third the PortfolioQuote that supplies the tip text and
                        // left count.
                        if (first) {
                            Logs.e("home tab quote tip view show")
                            homeTabFragment.requireView().findViewById<QuoteTipView>(R.id.home_quote_tip).visibility = View.VISIBLE
                            with(homeTabFragment.requireView().findViewById<QuoteTipView>(R.id.home_quote_tip)) {
                                setTip(third.tip)
                                setQuoteTimeAndLeftCount(second.toString(), third.leftCount)
                                setLeftCountGroupVisibility(View.VISIBLE)
                            }
                        } else {
                            Logs.e("home tab quote tip view hide")
                            homeTabFragment.requireView().findViewById<QuoteTipView>(R.id.home_quote_tip).visibility = View.GONE
                        }
                    }
                }
            }
            2 -> {
                val portfolioPreviewModel = it as PortfolioMarketState?
                val index = homeTabFragment.adapter.items.indexOf(portfolioPreviewModel)
                homeTabFragment.adapter.notifyItemChanged(index)
            }
            else -> {
                // Any id other than 0, 1 or 2 is treated as the top-tips stream.
                val entryListHolder = it as EntryListHolder?
                homeTabFragment.dataContainer.homeTopTipsModel = entryListHolder
                homeTabFragment.updateHomeView()
            }
        }
    }
}

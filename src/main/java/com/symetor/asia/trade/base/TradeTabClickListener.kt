/*
 * Handles clicks on the trade tab header. A click either reloads the page shown in the vp_trade
 * pager or opens an account switch popup below the clicked view. The popup's dismissal goes to
 * TradeTabDismissListener mode 0, so cb_current_label stays unticked only while the popup is open.
 */
package com.symetor.asia.trade.base

import android.view.View
import android.widget.CheckBox
import androidx.viewpager2.widget.ViewPager2
import com.symetor.asia.middleware.ui.account.AccountSwitchPopup
import com.symetor.asia.trade.R

/**
 * Mode 0 refreshes the visible trade page; any other mode opens the account switch popup.
 */
class TradeTabClickListener(val fragment: TradeHasAccountFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val adapter = fragment.tabAdapter
                // The pager's current index is turned into a page by the adapter; the safe cast
                // below skips any page that is not a BaseTradeFragment, and then nothing reloads.
                val currentFragment = adapter.getFragment((fragment.findView(R.id.vp_trade) as ViewPager2).currentItem)
                (currentFragment as? BaseTradeFragment)?.loadData()
            }
            else -> {
                (fragment.findView(R.id.cb_current_label) as CheckBox).isChecked = false
                val context = fragment.requireContext()
                AccountSwitchPopup(context, fragment.accountViewModel).run {
                    // Mode 0 re-ticks cb_current_label when the popup closes, undoing the untick
                    // above, but only while the fragment is not detached.
                    setOnDismissListener(TradeTabDismissListener(fragment, 0))
                    showAsDropDown(v)
                }
            }
        }
    }
}

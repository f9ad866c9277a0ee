/*
 * A one-shot global layout listener whose action depends on type. Type 0 sizes the ratio
 * activity's list once layout heights are known. Any other type clears the verification code field
 * of a CcbaLoginView and hides its layout. Each branch removes the listener before acting, so it
 * runs only on the first layout pass after registration.
 */
package com.symetor.asia.market.detail.broker

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ListView
import android.widget.RelativeLayout
import cn.belnorex.ui.core.scrollView.StickyScrollView
import com.symetor.asia.account.widget.CcbaLoginView
import com.symetor.asia.account.widget.VerificationCodeView
import com.symetor.asia.market.R
import app.util.CommonUtils
import ui.ViewUtils

class LayoutReadyListener(private val target: KeyEvent.Callback, private val type: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (type) {
            0 -> {
                val brokerHoldingRatioActivity: BrokerHoldingRatioActivity = target as BrokerHoldingRatioActivity
                // Removal targets the sticky scroll view's observer, so type 0 must have been
                // registered on that view.
                brokerHoldingRatioActivity.findViewById<StickyScrollView>(R.id.sticky_scroll_view).viewTreeObserver.removeOnGlobalLayoutListener(this)
                // For example, with a content child 2000 px high and the two bars converting to
                // 132 and 123 px, the list is set to 1745 px.
                val stickyListView: ListView = brokerHoldingRatioActivity.findViewById<ListView>(R.id.lv_list_view)
                // Fit the list into the content height minus the two fixed bars
                ViewUtils.setHeight(brokerHoldingRatioActivity.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).height - CommonUtils.dpToPx(44.0f) - CommonUtils.dpToPx(41.0f), stickyListView)
            }
            else -> {
                val loginView = target as CcbaLoginView
                // Removing first keeps later layout passes, such as the one caused by hiding the
                // layout below, from running this again.
                loginView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                loginView.findViewById<VerificationCodeView>(com.symetor.asia.account.R.id.vcv_verification_code).clear()
                loginView.findViewById<RelativeLayout>(com.symetor.asia.account.R.id.rl_verification_code_layout).visibility = View.GONE
            }
        }
    }
}

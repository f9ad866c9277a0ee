/*
 * Runs deferred work for many unrelated screens and objects, chosen by the integer type given at
 * construction, with the target cast to the class that type expects. Each branch is self-contained
 * and shares no state with the others. The branches reset the warrants filter panel layout,
 * configure and start the push SDK, publish recommendation items, refresh a pinned list header,
 * set a trade tab's loading view from the login state, select a pager's initial tab, log upgrade
 * tasks, reveal an expand checkbox for truncated text, add spacing to a verification-code row, or
 * show an English-switch guide.
 */
package com.symetor.asia.market.detail.warrants

import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.StockInfoLayout
import com.symetor.asia.middleware.guide.GuideFloatLayerHelper
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.push.PushNotificationClickHandler
import com.symetor.asia.middleware.push.PushNotificationHandler
import com.symetor.asia.middleware.recommend.RecommendViewModel
import com.symetor.asia.resource.widget.PinnedSectionListView
import com.symetor.asia.resource.widget.recycler.LineDividerItemDecoration
import com.symetor.asia.trade.base.TradeTabFragment
import com.symetor.asia.account.widget.VerificationCodeEnterView
import com.symetor.asia.base.upgrade.UpgradeTaskManager
import com.symetor.asia.information.realtime.RealTimeFragment
import com.symetor.asia.middleware.recommend.RecommendPage
import com.symetor.asia.trade.widget.PositionOrderTabView
import com.umeng.message.PushAgent
import app.order.RouteHelper

class WarrantsDispatchRunnable(val target: Any, val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> (target as WarrantsActivity).run {
                findViewById<LinearLayout>(R.id.ll_bottom).isVisible = false
                findViewById<Space>(R.id.blank_space).isVisible = true
                findViewById<NestedScrollView>(R.id.filter_scrollview).also {
                    // A negative y scrolls the filter content back up by the filter space height.
                    it.scrollBy(0, -resources.getDimensionPixelSize(R.dimen.market_warrants_filter_space_height))
                }
            }
            1 -> (target as PushAgent).run {
                //sound enable
                setNotificationPlaySound(1)
                //set push lib notification click handler
                setNotificationClickHandler(PushNotificationClickHandler())
                setMessageHandler(PushNotificationHandler())
                // Caps how many notifications the push SDK shows at once at 10.
                setDisplayNotificationNumber(10)
                //sdk start
                onAppStart()
                register(RouteHelper())
            }
            2 -> (target as RecommendViewModel).run {
                // A new RecommendPage wraps the current items. Assigning value directly must
                // happen on the main thread.
                moreLiveData.value = RecommendPage(list = items)
            }
            // Re-evaluates which section header is pinned for the list's current position.
            3 -> (target as PinnedSectionListView).refreshPinnedSection()
            4 -> (target as TradeTabFragment).run {
                // Logged in, the accounts are loading: the loading view stays until the account page
                // (DelayedAction kind 3). Logged out, it would cover the login prompt for good.
                requireView().findViewById<FailedLoadingEmptyLayout>(com.symetor.asia.trade.R.id.failed_loading_empty_layout).run {
                    if (AccountManager.getInstance().accountProvider.isCcbaLogin()) showLoading() else hideLoading()
                }
            }
            5 -> (target as PositionOrderTabView).run {
                // Moves the pager to initialTabIndex.
                viewPager.currentItem = initialTabIndex
            }
            6 -> (target as UpgradeTaskManager).run {
                tasks.forEach {
                    // Each task's result is logged in turn.
                    logTaskResult(it)
                }
            }
            7 -> (target as StockInfoLayout).run {
                if (contentView.layout?.getEllipsisCount(0) ?: 0 > 0) {
                    iconCheckBox.isEnabled = true
                    iconCheckBox.isVisible = true
                }
            }
            8 -> (target as VerificationCodeEnterView).run {
                // The width left after padding and count cells of spacing width is shared over
                // count - 1 gaps. Example: width 500, padding 20 + 20, spacing 60 and count 6 give
                // (500 - 40 - 360) / 5 = 20. With one cell there are no gaps, and this also avoids
                // dividing by zero.
                val spaceWidth = if (count > 1) {
                    (width - paddingStart - paddingEnd - spacing * count) / (count - 1)
                } else 0
                findViewById<RecyclerView>(com.symetor.asia.account.R.id.rv_verification_code).addItemDecoration(
                    LineDividerItemDecoration(
                        spaceWidth,
                        0,
                        0,
                        false,
                        false
                    )
                )
                // refresh runs after the decoration is added, so the new spacing takes effect.
                refresh()
            }
            else -> (target as RealTimeFragment).run {
                // The guide is anchored to the English-switch checkbox in the fragment's view.
                GuideFloatLayerHelper.showEngBtnGuide(requireContext(), requireView().findViewById<CheckBox>(com.symetor.asia.information.R.id.cb_switch_eng))
            }
        }
    }
}

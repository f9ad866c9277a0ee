/*
 * Handles the nav groups, the message badge state and the load status for the home tab, choosing
 * by the constructor id. Nav groups go into the data container before updateHomeView. The badge
 * swaps between two skin drawables. Load status drives both the pull-to-refresh spinner and the
 * full-page loading layout, picking one through the fragment's refreshFromPull flag.
 */
package com.symetor.asia.home.controller

import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.home.R
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.resource.widget.SkinSwipeRefreshLayout
import app.brief.data.GroupListHolder
import app.util.CommonUtils

class HomeTabStatusObserver(private val homeTabFragment: HomeTabFragment, private val id: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (id) {
            0 -> {
                val groupList = it as GroupListHolder?
                homeTabFragment.dataContainer.apply {
                    // A nav model with an empty groups list is stored but then left out by
                    // updateHomeViewList.
                    navModel = groupList
                }
                homeTabFragment.updateHomeView()
            }
            1 -> {
                // Non-null cast, so a null badge value throws instead of hiding the dot.
                val redShow = it as Boolean
                if (redShow) {
                    Logs.e("home tab message red show")
                    homeTabFragment.badgeImageView.setImageDrawable(SkinManager.getResourceHelper().getDrawable(homeTabFragment.badgeImageView, "resource_skin_message_red_dot_blue"))
                } else {
                    Logs.e("home tab message red hide")
                    homeTabFragment.badgeImageView.setImageDrawable(SkinManager.getResourceHelper().getDrawable(homeTabFragment.badgeImageView, "resource_skin_message_blue"))
                }
            }
            else -> {
                // A null status is ignored and leaves both indicators as they are.
                val status = it as Status?
                status?.let { status ->
                    when (status) {
                        is Status.Success -> {
                            // Success stops both indicators but calls no showContent; the content
                            // state is left as it was.
                            homeTabFragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
                            homeTabFragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_home_refresh_layout).isRefreshing = false
                        }
                        is Status.Loading -> {
                            // A pull-to-refresh load shows only the swipe spinner, and any other
                            // load shows the full loading layout.
                            when (homeTabFragment.refreshFromPull) {
                                true -> homeTabFragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_home_refresh_layout).isRefreshing = true
                                false -> homeTabFragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showLoading()
                            }
                        }
                        is Status.Failed -> {
                            // Either indicator may be running, so both are stopped before the
                            // error is handed to CommonUtils.showNetworkErrorDialog.
                            homeTabFragment.requireView().findViewById<SkinSwipeRefreshLayout>(R.id.srl_home_refresh_layout).isRefreshing = false
                            homeTabFragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).hideLoading()
                            CommonUtils.showNetworkErrorDialog(homeTabFragment.requireContext(), status.error)
                        }
                        // Init leaves the views untouched.
                        Status.Init -> {
                        }
                    }
                }
            }
        }
    }
}

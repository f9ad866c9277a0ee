/*
 * Serves the home tab's account-switch and mine clicks. Kind 0 shows the account switch popup
 * below the clicked view, and every other kind routes to the mine activity.
 */
package com.symetor.asia.home.controller

import android.view.View
import android.widget.CheckBox
import cn.belnorex.logger.Logs
import com.symetor.asia.home.R
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.middleware.ui.account.AccountSwitchPopup

class HomeTabClickListener : View.OnClickListener {
  val fragment: HomeTabFragment
  val kind: Int

  override fun onClick(view: View) {
    when (kind) {
      0 -> handleAccountSwitch(view)
      else -> handleMine()
    }
  }

  constructor(fragment: HomeTabFragment, kind: Int) {
    this.kind = kind
    this.fragment = fragment
  }

  private fun handleMine() {
    Logs.info("home tab click mine icon")
    val ctx = fragment.requireContext()
    RouteManager.routeToDefault(ctx, "/mine/MineActivity")
  }

  private fun handleAccountSwitch(view: View) {
    Logs.info("home tab click account switch view")
    Logs.info("home tab account switch view dialog show")
    // The cast throws if the cached view is missing or is not a CheckBox. The label is unchecked
    // before the popup opens.
    val checkBox = fragment.findCachedView(R.id.cb_current_label) as CheckBox
    checkBox.setChecked(false)
    val context = fragment.requireContext()
    // The popup shares the fragment's trade account view model instead of creating its own.
    val popup = AccountSwitchPopup(context, fragment.tradeAccountViewModel)
    // A kind 0 dismiss listener bound to this fragment handles the popup closing.
    popup.setOnDismissListener(HomeTabDismissListener(fragment, 0))
    popup.showAsDropDown(view)
  }
}

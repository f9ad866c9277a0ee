/*
 * Runs one of four deferred home-screen actions, chosen by kind, after casting the untyped target
 * and payload to the types that action needs. Kind 0 shows the search guide anchored on a menu
 * item's button, kind 1 shows the stock guide inside a background view, and kind 2 shows a tips
 * alert dialog on the watchlist tab. Any other kind logs an upgrade task's result. The guide
 * subscriptions are added to the host's destroyDisposables, and a target or payload that does not
 * match the kind fails with a cast exception only when run executes.
 */
package com.symetor.asia.home.controller

import android.view.View
import android.widget.ImageButton
import app.model.TipsHolder
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.upgrade.AbsUpgradeTask
import com.symetor.asia.base.upgrade.UpgradeTaskManager
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.middleware.guide.GuideFloatLayerHelper
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.resource.widget.IconMenuItem
import com.symetor.asia.watchlist.roottab.view.WatchlistTabFragment

class HomeGuideRunnable : Runnable {
  val target: Any
  val payload: Any
  val kind: Int

  override fun run() {
    // Values outside 0..2, negatives included, all fall through to the upgrade branch.
    when (kind) {
      0 -> performSearch()
      1 -> performStock()
      2 -> performWatchlist()
      else -> performUpgrade()
    }
  }

  /**
   * Nothing is checked here, so a mismatched pair is only caught by the casts inside run.
   */
  constructor(target: Any, payload: Any, kind: Int) {
    this.kind = kind
    this.target = target
    this.payload = payload
  }

  private fun performSearch() {
    val fragment = target as HomeTabFragment
    val menuItem = payload as IconMenuItem
    Logs.info("start home tab check search guide")
    val context = fragment.requireContext()
    // The menu item's view must be an ImageButton, because the cast throws for any other view or
    // for null.
    val anchor = menuItem.view as ImageButton
    // The helper's disposables join the fragment's destroyDisposables, so they share that
    // collection's lifetime.
    fragment.destroyDisposables.addAll(GuideFloatLayerHelper.showSearchGuide(context, anchor))
  }

  private fun performStock() {
    val activity: BaseActivity = target as MarketIndexActivity
    val bgView = payload as View
    val tabIndex = MarketIndexActivity.defaultTab
    val guideContainer = bgView.findViewById<View>(R.id.iv_guide_bg)
    activity.destroyDisposables.addAll(GuideFloatLayerHelper.showStockGuide(guideContainer) {})
  }

  private fun performWatchlist() {
    val fragment = target as WatchlistTabFragment
    val holder = payload as TipsHolder
    // When the page is hidden, the tips are dropped and not queued for later.
    if (fragment.isPageVisible) {
      val context = fragment.requireContext()
      val tips = holder.tips
      CommonDialogHelper.createAlertDialogWithDefaults(context, tips, mask = 28).show()
    }
  }

  private fun performUpgrade() {
    val manager = target as UpgradeTaskManager
    val task = payload as AbsUpgradeTask
    manager.logTaskResult(task)
  }
}

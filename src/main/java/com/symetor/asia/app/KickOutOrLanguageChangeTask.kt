/*
 * Acts on the main activity in one of two ways: it queues a re-login dialog after a kick-out, or
 * it rebuilds the activity after the app language changes. In kick-out mode, pending resume
 * actions are cleared and replaced by a single DialogAction that wraps the two-button dialog, so
 * the dialog is delivered through resumeState. In language mode, the skin caches are emptied, the
 * current tab is saved, push is re-registered, the portfolio service state is reset and the
 * activity is recreated.
 */
package com.symetor.asia.app

import cn.belnorex.logger.Logs
import com.symetor.asia.resource.widget.viewpager.ScrollableViewPager
import com.aastocks.ccba.R
import com.symetor.asia.app.R as AppR
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.push.PushRegistrar
import com.symetor.asia.resource.widget.SkinDialog
import dialog.DialogAction
import app.host.ActionItem

/**
 * Recreate refresh activity UI task.
 * Recreate 刷新页面UI 任务。
 *
 * @param mode 0: kick out, otherwise: app language change.
 */
class KickOutOrLanguageChangeTask(
        val activity:MainActivity, val mode:Int) : Runnable {

  override fun run() {
    when (mode) {
      0 -> {
        activity.resumeState.clear()

        val tip: String = activity.getString(R.string.resource_ccba_kick_out_tip)
        val btnText: String = activity.getString(R.string.resource_login_retry)

        val dialog: SkinDialog = CommonDialogHelper.createTwoButtonDialog(
            activity, tip, btnText, sessionErrorActionThree, null)
        val action3: DialogAction = DialogAction()
        action3.dialog = dialog

        activity.resumeState.add(action3)
        return
      }
      else -> {
        Logs.facade.info("app language changed")
        // Since the app language has changed, we should clear the skin cache.
        // 语言切换后,需要处理皮肤的缓存。
        SkinManager.drawableCache.evictAll()
        SkinManager.resourceIdCache.evictAll()

        // recreate() keeps this same intent, so the pager position stored under TAB_INDEX travels
        // with it.
        activity.intent.putExtra("TAB_INDEX", activity.findViewById<ScrollableViewPager>(AppR.id.view_pager).currentItem)
          // update push registration
          activity.destroyDisposables
              .addAll(PushRegistrar.registerPush(AccountManager.getInstance().accountProvider.getUserId()))
        PortfolioListServiceHolder.portfolioListService.resetState()
        activity.recreate()
      }
    }
  }
}

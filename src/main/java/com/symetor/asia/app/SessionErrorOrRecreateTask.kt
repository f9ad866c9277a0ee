/*
 * Acts on the main activity in one of two ways: it queues a session-error re-login dialog, or it
 * rebuilds the activity after the rise/fall colour setting changes. Mode 0 clears pending resume
 * actions and adds a single DialogAction that holds the two-button dialog. Any other mode saves
 * the current pager tab under TAB_INDEX and recreates the activity.
 */
package com.symetor.asia.app

import cn.belnorex.logger.Logs
import com.symetor.asia.resource.widget.viewpager.ScrollableViewPager
import com.aastocks.ccba.R
import com.symetor.asia.app.R as AppR
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.resource.widget.SkinDialog
import dialog.DialogAction
import app.host.ActionItem

/**
 * Recreate refresh activity UI task.
 * Recreate 刷新页面UI 任务。
 *
 * @param mode 0: session error, otherwise: ups and downs color changed.
 */
class SessionErrorOrRecreateTask(
        val activity:MainActivity, val mode:Int) : Runnable {

  override fun run() {
    when (mode) {
      0 -> {
        activity.resumeState.clear()

        val tip: String = activity.getString(R.string.resource_ccba_session_error_tip)
        val btnText: String = activity.getString(R.string.resource_login_retry)

        val dialog: SkinDialog = CommonDialogHelper.createTwoButtonDialog(
            activity, tip, btnText, sessionErrorActionTwo, null)
        val action2: DialogAction = DialogAction()
        action2.dialog = dialog

        activity.resumeState.add(action2)
        return
      }
      else -> {
        Logs.facade.info("ups and downs color changed")
        // This is stored before recreate(), so the reused intent carries the current tab.
        activity.intent.putExtra("TAB_INDEX", activity.findViewById<ScrollableViewPager>(AppR.id.view_pager).currentItem)
        activity.recreate()
      }
    }
  }
}

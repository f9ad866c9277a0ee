/*
 * Queues a re-login dialog on the main activity, with tip text chosen from a backend error code.
 * Pending resume actions are cleared first. The single DialogAction that wraps the two-button
 * dialog then becomes the only entry in resumeState.
 */
package com.symetor.asia.app

import com.aastocks.ccba.R
import com.symetor.asia.middleware.R.string as RString
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.resource.widget.SkinDialog
import dialog.DialogAction
import app.host.ActionItem

/**
 * Dialog for session error.
 * 会话异常对话框。
 * @param errorCode The error code that selects the tip text.
 *                  用于选择提示文本的错误码。
 */
class SessionErrorDialogTask(
        val activity: MainActivity, val errorCode: String) : Runnable {

  override fun run() {
    activity.resumeState.clear()

    // Codes match as exact strings. 20000, 20001 and 20004 get the session-expire hint; 40105 and
    // -100002 get the session-error tip; -100001, 40109 and 20003 get the kick-out tip. Any other
    // code, such as "500", gets the time-out text.
    val tip: String = when {
      errorCode == "20004" || errorCode == "20000" || errorCode == "20001" -> {
        activity.getString(RString.resource_dialog_session_expire_hint)
      }
      errorCode == "40105" || errorCode == "-100002" -> {
        activity.getString(RString.resource_ccba_session_error_tip)
      }
      errorCode == "-100001" || errorCode == "40109" || errorCode == "20003" -> {
        activity.getString(RString.resource_ccba_kick_out_tip)
      }
      else -> activity.getString(RString.resource_text_request_time_out)
    }

    val btnText: String = activity.getString(R.string.resource_login_retry)
    val dialog: SkinDialog = CommonDialogHelper.createTwoButtonDialog(
        activity, tip, btnText, sessionErrorActionOne,null)

    val action1: DialogAction = DialogAction()
    action1.dialog = dialog

    activity.resumeState.add(action1)
  }
}

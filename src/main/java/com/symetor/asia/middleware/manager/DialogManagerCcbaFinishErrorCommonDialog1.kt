/*
 * Dialog callback that ignores the context and dialog it is given and finishes the Activity
 * captured at construction.
 */
package com.symetor.asia.middleware.manager

import android.app.Activity
import android.content.Context
import dialog.CommonDialog

/**
 * CommonDialog 的回调：关闭传入的 Activity。
 */
internal class DialogManagerCcbaFinishErrorCommonDialog1(private val activity: Activity) :
    Function2<Context, CommonDialog, Unit> {
    override fun invoke(context: Context, dialog: CommonDialog) {
        activity.finish()
    }
}

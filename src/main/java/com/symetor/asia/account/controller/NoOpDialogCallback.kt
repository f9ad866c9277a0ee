/*
 * Dialog callback that ignores its context and dialog and does nothing when invoked.
 */
package com.symetor.asia.account.controller

import android.content.Context
import dialog.CommonDialog

internal object NoOpDialogCallback : (Context, CommonDialog) -> Unit {
    override fun invoke(context: Context, dialog: CommonDialog) {}
}

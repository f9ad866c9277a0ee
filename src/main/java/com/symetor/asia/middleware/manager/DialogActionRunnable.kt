/*
 * Adapts a dialog callback to the CallRunnable interface, handing it the stored context and dialog
 * when call runs.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import dialog.DialogCallback
import com.symetor.asia.resource.widget.SkinDialog
import dialog.CallRunnable

class DialogActionRunnable(
    private val action: DialogCallback?,
    private val context: Context,
    private val dialog: SkinDialog,
    kind: Int
) : CallRunnable {

    override fun call() {
        // A null action makes call do nothing.
        action?.invoke(context, dialog)
    }
}

package com.symetor.asia.middleware.manager

import android.content.Context
import callback.DialogCallback
import com.symetor.asia.resource.widget.SkinDialog
import common.CallRunnable

class DialogActionRunnable(
    private val action: DialogCallback?,
    private val context: Context,
    private val dialog: SkinDialog,
    kind: Int
) : CallRunnable {

    /**
     * Does nothing when action is null.
     */
    override fun call() {
        action?.invoke(context, dialog)
    }
}

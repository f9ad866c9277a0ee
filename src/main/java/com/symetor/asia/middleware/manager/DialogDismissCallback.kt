/*
 * Forwards a dialog's dismissal to a DialogCallback, passing the context and SkinDialog captured
 * at construction.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import android.content.DialogInterface
import dialog.DialogCallback
import com.symetor.asia.resource.widget.SkinDialog

class DialogDismissCallback(
    private val callback: DialogCallback?,
    private val context: Context,
    private val dialog: SkinDialog
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Passes the stored SkinDialog rather than the dismissed DialogInterface argument; a null
        // callback does nothing.
        callback?.invoke(context, this.dialog)
    }
}

package com.symetor.asia.middleware.manager

import android.content.Context
import android.content.DialogInterface
import com.symetor.asia.resource.widget.SkinDialog

/**
 * Only context is kept; dismissing has no effect.
 */
class ContextDismissListener(private val context: Context, dialog: SkinDialog) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        // Nothing to clean up when the dialog closes.
    }
}

/*
 * Dismiss listener whose behaviour depends on which constructor built it: the CompositeDisposable
 * form disposes that container when the dialog closes, while the context-and-dialog form does
 * nothing on dismissal.
 */
package com.symetor.asia.middleware.manager

import android.content.Context
import android.content.DialogInterface
import com.symetor.asia.resource.widget.SkinDialog
import io.reactivex.disposables.CompositeDisposable

class DialogDismissListener : DialogInterface.OnDismissListener {

    /**
     * Set to 0 by the disposable constructor and 1 by the context one; onDismiss switches on it.
     */
    private val kind: Int

    private val target: Any

    constructor(disposable: CompositeDisposable) {
        this.kind = 0
        this.target = disposable
    }

    constructor(context: Context, dialog: SkinDialog) {
        this.kind = 1
        this.target = context
    }

    override fun onDismiss(dialog: DialogInterface?) {
        when (this.kind) {
            0 -> {
                (target as CompositeDisposable).dispose()
            }

            else -> {
            }
        }
    }
}

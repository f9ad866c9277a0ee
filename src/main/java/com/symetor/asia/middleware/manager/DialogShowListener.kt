package com.symetor.asia.middleware.manager

import android.content.DialogInterface
import com.symetor.asia.resource.widget.SkinDialog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.a_2

class DialogShowListener(
    private val disposable: a_2,
    private val callback: (SkinDialog) -> Disposable,
    private val dialog: SkinDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        // Uses the dialog given at construction, not the shown interface, and passes the
        // Disposable to disposable.c.
        disposable.c(callback(this@DialogShowListener.dialog))
    }
}

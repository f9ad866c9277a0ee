/*
 * When the dialog is shown, runs the supplied factory on the stored SkinDialog and adds the
 * returned Disposable to a CompositeDisposable, so disposing that container cancels the work
 * started on show.
 */
package com.symetor.asia.middleware.manager

import android.content.DialogInterface
import com.symetor.asia.resource.widget.SkinDialog
import dialog.CommonDialog
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

class DialogShowListener(
    private val disposable: CompositeDisposable,
    private val callback: (CommonDialog) -> Disposable,
    private val dialog: SkinDialog
) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        // The qualified dialog is the stored SkinDialog, passed as a CommonDialog, not the onShow
        // argument.
        disposable.add(callback(this@DialogShowListener.dialog))
    }
}

package com.symetor.asia.resource.widget

import android.content.Context
import com.symetor.asia.base.component.BaseActivity
import dialogs.CommonDialog

open class SkinDialog(context: Context, theme: Int, layoutResId: Int) : CommonDialog(context, theme, layoutResId) {

    private val context = context

    /**
     * Applies the current skin to the dialog window before it shows, only when the host is a
     * BaseActivity.
     */
    override fun show() {
        (getHostContext() as? BaseActivity)?.let {
            it.onTargetViewSkinChanged(dialog.window!!.decorView)
        }

        super.show()
    }


    /**
     * Open so subclasses can supply a different host for skinning.
     */
    open fun getHostContext(): Context {
        return context
    }

}

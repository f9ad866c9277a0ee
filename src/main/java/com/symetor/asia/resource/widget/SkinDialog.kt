package com.symetor.asia.resource.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.symetor.asia.base.component.BaseActivity
import dialog.CommonDialog

/**
 * dialogGravity: 0 keeps the window centred; -1 puts it at the bottom at full width (the bottom
 * sheets); any other value is used as the window's Gravity.
 */
open class SkinDialog(context: Context, layoutId: Int, dialogGravity: Int) : CommonDialog(context, layoutId) {

    private val context = context

    init {
        if (dialogGravity != 0) {
            dialog.window?.setGravity(if (dialogGravity == -1) Gravity.BOTTOM else dialogGravity)
            if (dialogGravity == -1) {
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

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
    open fun getHostContext(): Context? {
        return context
    }

}

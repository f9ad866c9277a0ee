package com.symetor.asia.middleware.share

import android.view.View

/**
 * A tap on a share panel item: the panel's listener takes the platform, and the panel closes
 * when it is set to (isHandled) and the listener handled the tap.
 */
class ShareItemClickListener(
    private val item: SharePanelDialog.ShareItem,
    private val adapter: SharePanelDialog.ShareAdapter,
    private val dialog: SharePanelDialog
) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.listener.shouldIntercept(item.platform) && dialog.isHandled) {
            dialog.dismiss()
        }
    }
}

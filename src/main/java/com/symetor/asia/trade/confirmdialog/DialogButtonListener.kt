/*
 * Handles dialog buttons by mode: 0 only dismisses; any other mode tells closeListener, re-enables
 * the cancelling that showLoading turned off, then dismisses.
 */
package com.symetor.asia.trade.confirmdialog

import android.view.View

class DialogButtonListener(
    val dialog: OrderConfirmDialog,
    val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> dialog.dismiss()
            else -> {
                dialog.closeListener?.onClose()
                dialog.dialog?.apply {
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }
                dialog.dismiss()
            }
        }
    }
}

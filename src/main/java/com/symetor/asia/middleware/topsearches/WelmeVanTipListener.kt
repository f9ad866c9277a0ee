/*
 * On click, shows an alert dialog from CommonDialogHelper with the hot-stock tip text and the
 * given layout; its button callback only dismisses the dialog.
 */
package com.symetor.asia.middleware.topsearches

import android.content.Context
import android.view.View
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.CommonDialogHelper

class WelmeVanTipListener(val context: Context) : View.OnClickListener {

    override fun onClick(view: View?) {
        CommonDialogHelper.createAlertDialogWithDefaults(
            context,
            context.getString(R.string.resource_text_hot_stock_tip),
            R.layout.middleware_dialog_common_alert_align_left,
            { _, dialog ->
                dialog.dismiss()
            }
        ).show()
    }

}

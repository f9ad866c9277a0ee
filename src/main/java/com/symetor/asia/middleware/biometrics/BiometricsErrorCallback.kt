/*
 * Shows an alert for two biometrics page-load status codes: 902 and 903 both display a dialog
 * saying no phone password has been set yet, using the context given at construction, and every
 * other code does nothing.
 */
package com.symetor.asia.middleware.biometrics

import android.content.Context
import callbacks.PageLoadListener
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.CommonDialogHelper

class BiometricsErrorCallback(val context: Context) : PageLoadListener {

    override fun loadPage(statusCode: Int, errorMsg: String?) {
        val context = context
        //902、903：提示尚未设置手机密码
        when (statusCode) {
            // 902 and 903 have identical bodies, so changing the message or dialog for one code
            // means editing both branches.
            902 -> {
                kotlin.run {
                    val tipsContent = context.getString(R.string.resource_phone_password_not_yet_set)
                    val alertDialog = CommonDialogHelper.createAlertDialog(context, tipsContent)
                    alertDialog.show()
                }
            }
            903 -> {
                kotlin.run {
                    val tipsContent = context.getString(R.string.resource_phone_password_not_yet_set)
                    val alertDialog = CommonDialogHelper.createAlertDialog(context, tipsContent)
                    alertDialog.show()
                }
            }
            else -> {}
        }
    }
}

/*
 * Routes one asynchronous result by actionIndex. Index 0 passes a JsonElement to
 * ProtocolStreamingSubmit on a ProtocolActivity, 1 fills the account list of
 * SignHKIDRAccountActivity from a CcbaGetHKIDRResp and sets the confirm button state, and any
 * other index logs a Throwable and shows an error dialog on SignHKIDRActivity. If the index does
 * not match the activity and value types, a cast throws.
 */
package com.symetor.asia.account.controller

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.logger.Logs
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.SignHKIDRAccountAdapter
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.network.model.CcbaGetHKIDRResp
import com.google.gson.JsonElement
import app.rx.functions.ResultConsumer

class SignHKIDRAccountConsumer(val activity: BaseTranslucentActivity, val actionIndex: Int): ResultConsumer {
    override fun accept(value: Any?) {
        when(actionIndex) {
            0 -> {
                val act = activity as ProtocolActivity
                val resp = value as JsonElement
                ProtocolStreamingSubmit.onStreamingSuccess(act, resp)
            }
            1 -> {
                val act = activity as SignHKIDRAccountActivity
                val resp = value as CcbaGetHKIDRResp
                val recyclerAccounts = R.id.recycler_accounts
                val view = act.findViewById<View>(recyclerAccounts) as RecyclerView
                // A new adapter is built for each response, so the list shows only the latest
                // response.
                val adapter = SignHKIDRAccountAdapter()
                adapter.response = resp
                view.adapter = adapter
                ((act.findViewById<View>(recyclerAccounts) as RecyclerView).adapter as SignHKIDRAccountAdapter)
                    .notifyDataSetChanged()
                // A null or empty list shows an alert but does not return, so control falls
                // through to the final block that disables the confirm button.
                if (resp.secAccList == null || resp.secAccList!!.size <= 0) {
                    val message = act.getString(R.string.sign_hkidr_alert_03)
                    val callback = SignHKIDRAccountDealDataCallback(act)
                    CommonDialogHelper.createAlertDialog(act, message, callback = callback).show()
                }
                val secAccList = resp.secAccList
                if (secAccList != null && secAccList.size > 0) {
                    // the confirm button stays enabled only while some account has not submitted its consent
                    var allSubmitted = true
                    var index = 0
                    // Every account is checked: for example, three accounts with consent flags
                    // true, false and true leave allSubmitted false, which enables the button.
                    while (index < resp.secAccList!!.size) {
                        if (!resp.secAccList!![index].submittedHKidrConsent) {
                            allSubmitted = false
                        }
                        index++
                    }
                    if (!allSubmitted) {
                        val btnConfirm = R.id.btn_confirm
                        (act.findViewById<View>(btnConfirm) as Button).isEnabled = true
                        (act.findViewById<View>(btnConfirm) as Button)
                            .background = act.getDrawable(R.drawable.resource_btn_blue_normal)
                        // Returning here keeps the later disable steps from overriding the enabled
                        // state.
                        return
                    }
                    // The disabled and enabled states use the pressed and normal drawables, so the
                    // button's background shows its state as well as isEnabled.
                    val btnConfirm = R.id.btn_confirm
                    (act.findViewById<View>(btnConfirm) as Button).isEnabled = false
                    (act.findViewById<View>(btnConfirm) as Button)
                        .background = act.getDrawable(R.drawable.resource_btn_blue_pressed)
                    return
                }
                val btnConfirm = R.id.btn_confirm
                (act.findViewById<View>(btnConfirm) as Button).isEnabled = false
                (act.findViewById<View>(btnConfirm) as Button)
                    .background = act.getDrawable(R.drawable.resource_btn_blue_pressed)
            }
            else -> {
                val act = activity as SignHKIDRActivity
                val error = value as Throwable
                // The message is logged even when it is null, and the dialog receives the
                // Throwable itself.
                Logs.error("accept T and C error,error is " + error.message)
                CommonDialogHelper.createContextErrorDialog(act, error).show()
            }
        }
    }
}

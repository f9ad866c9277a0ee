/*
 * Dialog callback that routes from the held SignHKIDRActivity to the /ccba/MainActivity path and
 * ignores the context and dialog it receives.
 */
package com.symetor.asia.account.controller

import android.content.Context
import com.symetor.asia.middleware.router.internal.RouteManager
import dialog.CommonDialog

class SignHKIDRAgreeOpenMainCallback(private val activity: SignHKIDRActivity) :
    (Context, CommonDialog) -> Unit {
    override fun invoke(context: Context, dialog: CommonDialog) {
        RouteManager.routeToDefault(activity, "/ccba/MainActivity")
    }
}

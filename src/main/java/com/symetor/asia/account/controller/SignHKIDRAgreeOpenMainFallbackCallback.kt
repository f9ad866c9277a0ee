/*
 * Dialog callback that routes from the held SignHKIDRActivity to /ccba/MainActivity through
 * RouteManager's default route, ignoring its context and dialog arguments.
 */
package com.symetor.asia.account.controller

import android.content.Context
import com.symetor.asia.middleware.router.internal.RouteManager
import dialog.CommonDialog

class SignHKIDRAgreeOpenMainFallbackCallback(private val activity: SignHKIDRActivity) :
    (Context, CommonDialog) -> Unit {
    override fun invoke(context: Context, dialog: CommonDialog) {
        RouteManager.routeToDefault(activity, "/ccba/MainActivity")
    }
}

/*
 * Hides the verification code row inside the login view; GONE also removes its space from the
 * layout, and a view of another type makes the casts throw.
 */
package com.symetor.asia.account.controller

import android.view.View
import android.widget.RelativeLayout
import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView

class LoginHideCodeRunnable(val activity: LoginActivity): Runnable {
    override fun run() {
        (((activity.findCachedView(R.id.clv_login) as CcbaLoginView)
            .findCachedView(R.id.rl_verification_code_layout)) as RelativeLayout)
            .visibility = View.GONE
    }
}

/*
 * Refreshes the CcbaLoginView of the given LoginActivity each time the runnable runs.
 */
package com.symetor.asia.account.controller

import com.symetor.asia.account.R
import com.symetor.asia.account.widget.CcbaLoginView

class LoginRefreshRunnable(val activity: LoginActivity): Runnable {
    override fun run() {
        (activity.findCachedView(R.id.clv_login) as CcbaLoginView).refresh()
    }
}

/*
 * A private error callback that ignores every Throwable it receives.
 */
package com.symetor.asia.home.viewmodel

private object HomeIndexQuoteRefreshErrorCallback : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {

    }
}

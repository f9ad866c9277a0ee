/*
 * Same as ReloadRefreshAction: reruns loadNews, leaving errors to IgnoreErrorAction.
 */
package com.symetor.asia.home.viewmodel

internal class RetryRefreshAction(private val model: HomeInformationViewModel) : () -> Unit {
    override fun invoke() {
        model.loadNews()
    }
}

/*
 * Reruns loadNews on the given model; with no callback passed, errors are ignored.
 */
package com.symetor.asia.home.viewmodel

internal class ReloadRefreshAction(private val model: HomeInformationViewModel) : () -> Unit {
    override fun invoke() {
        model.loadNews()
    }
}

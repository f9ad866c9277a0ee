/*
 * On a failed news refresh, shows a reload entry that retries through ReloadRefreshAction. It then
 * disposes the shared subscriptions and passes the error to callback.
 */
package com.symetor.asia.home.viewmodel

import app.rx.functions.ResultConsumer
import app.brief.data.MoreActionConfig
import io.reactivex.disposables.CompositeDisposable

class RefreshPageErrorHandler(
    val viewModel: HomeInformationViewModel,
    val items: List<*>,
    val disposable: CompositeDisposable,
    val callback: (Throwable?) -> Unit
) : ResultConsumer {

    override fun accept(o: Any?) {
        // An argument that is not a Throwable throws ClassCastException before any state changes.
        val err = o as Throwable
        items.isEmpty()
        viewModel.newsState.value = MoreActionConfig(
            ReloadRefreshAction(viewModel),
            1,
            moreAction = MainTabSwitchFallbackAction
        )
        disposable.dispose()
        callback.invoke(err)
    }
}

/*
 * Rx Action that, when run, builds the account-info JSON and passes it to the callback.
 */
package com.symetor.asia.middleware.jockey.provider

import io.reactivex.functions.Action

class AccountInfoTask(
    val callback: Function1<String, Unit>,
    val provider: AccountInfoProvider
) : Action {
    override fun run() {
        callback.invoke(provider.buildAccountInfoJson())
    }
}

package app.handlers

import com.symetor.asia.account.AccountService

import com.symetor.asia.middleware.router.internal.RouteManager

/**
 * A null provider leaves value null, so callers must handle that.
 */
object AccountServiceHolder {

    @JvmField
    val initialValue: Int = 0

    // Looked up eagerly when the holder is first loaded
    val value: AccountService? =
        RouteManager.getProvider("/account/provider/AccountProvider") as AccountService?
}

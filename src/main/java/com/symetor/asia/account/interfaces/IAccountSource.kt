package com.symetor.asia.account.interfaces

import com.alibaba.android.arouter.facade.template.IProvider
import io.reactivex.Single

/**
 * The account module's own provider interface (the route table registers AccountService under it):
 * what the account service offers beyond IAccountProvider.
 */
interface IAccountSource : IProvider {
    /** Logs out of the app's SSO session, then clears the account. */
    fun requestLogout(): Single<*>

    /** Sets the top-searches switch: type 0 the main one, any other the second one. */
    fun updateTopSearchesStatus(type: Int, status: Int): Single<*>

    /** Whether the account (true: the current one, false: the one logging in) must change its PIN. */
    fun isAccountVerified(active: Boolean): Boolean
}

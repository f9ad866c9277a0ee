/*
 * Holds app-wide account state in a lazily created singleton: the routed account provider, the
 * normal and margin status codes, the trade account list as LiveData, and the last request status.
 * The init block listens to provider status changes. On login it registers push and fetches the
 * status pair, on logout it clears the account list, and on an account switch it interrupts
 * in-flight requests. queryTradeAccountInfo refreshes the list from the network and tracks its
 * progress in requestStatus. Other classes, such as AccountInfoProvider, read these fields to
 * build snapshots.
 */
package com.symetor.asia.middleware.manager

import androidx.lifecycle.MutableLiveData
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.middleware.push.PushRegistrar
import com.symetor.asia.middleware.router.internal.RouteManager
import model.dto.ErrorInfo
import interceptor.ForceInterruptInterceptor.ForceInterruptHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.handlers.CallbackDispatcher
import com.symetor.asia.network.model.user.TradeAccountInfoResp

class AccountManager {
    val accountProvider: IAccountProvider = RouteManager.getProvider("/account/provider/AccountProvider") as IAccountProvider
    /**
     * The same routed object; its getAccountSingle() gives the (normal, margin) status pair.
     */
    val accountService = accountProvider
    /**
     * Both codes start at 1; isStatusReady treats only the value 2 as ready.
     */
    var normalStatus = 1
    var marginStatus = 1
    var loggedIn = false
    var firstLoad = true
    /**
     * Shanghai trade permission from the last place-order base info (a null flag counts as
     * permitted); TradeInteractiveViewModel sets and reads it.
     */
    var hasShPermission = true
    /**
     * True when a securities account has not yet submitted its HKIDR consent (the HKIDR query sets it).
     */
    var hkidr = false
    val tradeAccounts = MutableLiveData<List<TradeAccountBean>>()

    init {
        accountProvider.addStatusListener {
            when (it) {
                AccountStatus.CCBA_LOGIN -> {
                    PushRegistrar.registerPush(accountProvider.getUserId())
                    // onErrorReturn swallows any failure, so a failed fetch leaves the previous
                    // status codes unchanged.
                    accountService.getAccountSingle()
                        .flatMap { (normal, margin) ->
                            normalStatus = normal
                            marginStatus = margin
                            Single.just(Unit)
                        }
                        .onErrorReturn { Unit }
                        .subscribe()
                }
                AccountStatus.LOGOUT, AccountStatus.CCBA_LOGOUT -> {
                    // After this, getCurrentAccount returns null and getTradeAccounts returns an
                    // empty list.
                    tradeAccounts.value = arrayListOf()
                }
                AccountStatus.SWITH_ACCOUNT -> {
                    ForceInterruptHelper.interruptAll()
                }
                else -> {}
            }
        }
    }

    fun getCurrentAccount(): TradeAccountBean? {
        // The first account in the list counts as the current one; a null or empty list gives
        // null.
        return if (!tradeAccounts.value.isNullOrEmpty()) {
            tradeAccounts.value?.first()
        } else {
            null
        }
    }

    /**
     * Stores a (normal, margin) status pair, as the CCBA_LOGIN listener does.
     */
    fun applyAccountStatusPair(pair: Pair<*, *>): Single<Unit> {
        // Any Number type is accepted and truncated by toInt, so 2.7 becomes 2; a non-Number
        // element throws ClassCastException.
        normalStatus = (pair.first as Number).toInt()
        marginStatus = (pair.second as Number).toInt()
        return Single.just(Unit)
    }

    fun getTradeAccounts(): List<TradeAccountBean> =
        tradeAccounts.value ?: arrayListOf()

    fun isStatusReady(isMargin: Int): Boolean {
        // With security disabled every status counts as ready. Otherwise 0 selects normalStatus
        // and any other value selects marginStatus, which must equal 2; for example,
        // isStatusReady(1) with marginStatus 2 returns true.
        return if (!accountProvider.isSecurityEnabled()) {
            true
        } else {
            val status = if (isMargin == 0) {
                normalStatus
            } else {
                marginStatus
            }
            status == 2
        }
    }

    fun refreshAccounts(): Single<List<TradeAccountBean>> {
        // Makes no network call; it emits the cached list, read at subscription time.
        return Single.fromCallable { Unit }
            .flatMap { Single.just(getTradeAccounts()) }
    }

    var requestStatus = RequestStatus.FAIL
    var accountNum = ""
    var balanceInfo = ErrorInfo(null, null)

    /**
     * doOnSubscribe runs first, setting LOADING before the request starts. Success stores the list
     * and sets SUCCESS. An error sets FAIL and then falls back to the cached list, so the returned
     * Single never emits an error.
     */
    fun queryTradeAccountInfo(): Single<List<TradeAccountBean>> {
        return ApiProviders.getUserApi().getTradeAccountInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap { response -> CallbackDispatcher(10).apply(response) as Single<TradeAccountInfoResp> }
            .map { resp -> TradeAccountHandler(this, 1).apply(resp); getTradeAccounts() }
            .doOnSuccess {
                // This setValue runs after observeOn(mainThread), which LiveData requires.
                tradeAccounts.value = it
                requestStatus = RequestStatus.SUCCESS
            }
            .doOnError { requestStatus = RequestStatus.FAIL }
            .onErrorResumeNext { Single.just(getTradeAccounts()) }
            .doOnSubscribe { requestStatus = RequestStatus.LOADING }
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first accesses still create a
         * single instance.
         */
        val INSTANCE by lazy { AccountManager() }

        // The other accessors callers use; all return the same lazy INSTANCE.
        val instance: AccountManager
            @JvmName("instance") get() = INSTANCE

        @JvmStatic
        fun getInstance(): AccountManager = INSTANCE

        @JvmStatic
        fun get(): AccountManager = INSTANCE
    }
}

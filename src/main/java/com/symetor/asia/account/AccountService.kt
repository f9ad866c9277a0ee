/*
 * Holds the ccba accounts saved on the device and answers account queries for the rest of the app.
 * On construction it reads the saved registry from secure storage and picks a current account;
 * saveAccounts writes the registry back. Two staging fields, userProfile and ccbaClient, hold data
 * for a login in progress. clearLoginInfo moves them into the current account, refreshAccounts
 * saves the registry and posts a status, and then the staging fields are reset. Network calls are
 * built as RxJava Single chains that subscribe on SchedulerProvider.Dispatcher and mostly observe
 * on the Android main thread.
 */
package com.symetor.asia.account

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.lifecycle.ExternalLiveData
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.MainThreadExecutor
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.account.interfaces.IAccountSource
import com.symetor.asia.app.manager.ActionRunnable
import com.symetor.asia.base.BaseApp
import com.symetor.asia.base.component.BaseFragment
import com.symetor.asia.home.controller.HomeTabRunnable
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.information.daily.SwitchingObserver
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.core.IAccountProvider
import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.AppCookieManager
import com.symetor.asia.middleware.manager.ServerUrlConfig
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.user.LogoutReq
import com.symetor.asia.network.model.user.SimulatedLoginReq
import com.symetor.asia.network.model.user.TopSearchesStatusReq
import com.symetor.asia.network.model.user.ValidationRequest
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.google.gson.JsonObject
import com.symetor.asia.network.model.ccba.ActionSaltResp
import io.reactivex.SingleSource
import com.google.gson.JsonParseException
import com.belnorex.securestorage.SecureStorage
import account.model.CustomerAccount
import account.model.CustomerInfo
import account.model.AccountRegistry
import account.model.UserProfile
import account.AccountClearHandler
import account.CcbaLoginHandler
import account.ProtocolUpdateHandler
import app.callback.RequestLogger
import app.callback.ResponseLogger
import app.callback.ResultCallback
import app.rx.schedulers.SchedulerProvider
import app.handlers.CallbackDispatcher
import app.handlers.ConstantResultMapper
import app.handlers.ResponseMapper
import app.mapper.LoginRequestFunction
import app.widget.JsonHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap
import java.lang.reflect.Type
import java.net.URL
import kotlin.Pair
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * ARouter registers the service under this path, so callers look it up by path and do not
 * construct it directly.
 */
@Route(path = "/account/provider/AccountProvider")
class AccountService : IAccountProvider, IAccountSource {

    /**
     * When true, getUserId, getAccountName, getAccountKey and getAccessToken read the staging
     * userProfile instead of the current account. In this class it is set only by
     * setAccountEnabled.
     */
    @JvmField
    var overrideActive: Boolean = false
    /**
     * Holds every saved account keyed by accountId. saveAccounts serializes the whole registry at
     * once.
     */
    @JvmField
    val accountRegistry: AccountRegistry
    /**
     * Most getters read this account. It starts as the first registry entry, or an empty
     * CustomerAccount if there is none, and refreshAccounts replaces it.
     */
    @JvmField
    var currentAccount: CustomerAccount
    /**
     * Staging profile for a login in progress. clearLoginInfo copies it into currentAccount and
     * then replaces it with a new UserProfile.
     */
    @JvmField
    var userProfile: UserProfile
    /**
     * Staging ccba client data. clearLoginInfo moves it into currentAccount in the same way as
     * userProfile.
     */
    @JvmField
    var ccbaClient: CustomerInfo
    /**
     * Listeners added by addStatusListener stay registered until they are removed. Listeners added
     * by requestLogin follow the lifecycle of their fragment.
     */
    @JvmField
    val accountStatusLiveData: ExternalLiveData<AccountStatus>

    /**
     * A missing or empty saved entry leaves store null. Malformed JSON is logged and also leaves
     * store null. In both cases an empty AccountRegistry is used, so bad saved data does not stop
     * construction.
     */
    init {
        val secStore = BaseApp.getSecureStore()
        val raw = secStore.getString("CCBA_ACCOUNTS", "") ?: ""

        Logs.facade.debug("load persistent ccba accounts, length: ${raw.length}")

        var store: AccountRegistry? = null
        if (raw.isNotEmpty()) {
            try {
                store = JsonHelper.gson.fromJson<AccountRegistry>(raw, AccountRegistry::class.java as Type)
                // Restored accounts never start logged in. isAccountActive(true) stays false until
                // a new login sets isLogin again.
                store?.accountMap?.forEach { it.value.ccbaClient.isLogin = false }
            } catch (e: JsonParseException) {
                Logs.facade.error("ccba accounts init failed: $e")
            }
        }
        accountRegistry = store ?: AccountRegistry()
        currentAccount = accountRegistry.accountMap.values.firstOrNull() ?: CustomerAccount()
        ccbaClient = CustomerInfo()
        userProfile = UserProfile()
        accountStatusLiveData = ExternalLiveData<AccountStatus>()
    }

    companion object {
        @JvmStatic
        fun buildLoginChain(
            acctNo: String,
            pwd: String,
            smsCode: String,
            bio: Boolean
        ): SingleFlatMap<Any, Any> {
            // A biometric login sends flag "Y" and an empty cif. Otherwise the flag is "N" and the
            // account number is the cif. Example: bio=false, acctNo "123" gives cif "123" and flag
            // "N".
            val bioFlag = if (bio) "Y" else "N"
            val cif = if (bio) "" else acctNo
            // The chain first loads the login page. Its result passes through CallbackDispatcher
            // and the logging hooks before the login request is built from it.
            val pageRequest = ApiProviders.ccbaApi()
                .loadLoginPage()
                .subscribeOn(SchedulerProvider.Dispatcher)
            val withDispatcher = SingleFlatMap(pageRequest, CallbackDispatcher(10))
            val withResult = withDispatcher.doOnSubscribe(ResultCallback(25))
            val withRequestLog = withResult.doOnSuccess(RequestLogger(14))
            val withResponseLog = withRequestLog.doOnError(ResponseLogger(17))
            // The value arriving here must be an ActionSaltResp. Any other type fails the Single
            // with a ClassCastException.
            return SingleFlatMap(withResponseLog) { LoginRequestFunction(cif, pwd, bioFlag, smsCode).apply(it as ActionSaltResp) as SingleSource<Any> }
        }

        @JvmStatic
        fun loadCcbaProfile(profile: UserProfile): SingleFlatMap<*, *> {
            // The cif of the profile passed in selects whose ccba profile is fetched. The same
            // profile object is then given to DividendErrorCallback with the mapped response.
            val uin = profile.accountInfo.cif
            val mapped = SingleFlatMap(ApiProviders.userProvider.getCcbaProfile(uin), ResponseMapper(2))
            val scheduled = SingleFlatMap(mapped, ResponseMapper(0))
                .subscribeOn(SchedulerProvider.Dispatcher)
                .observeOn(AndroidSchedulers.mainThread())
            val withRequestLog = scheduled.doOnSubscribe(RequestLogger(9))
            val withResponseLog = withRequestLog.doOnSuccess(ResponseLogger(14))
            val withSecondLog = withResponseLog.doOnError(RequestLogger(10))
            return SingleFlatMap(withSecondLog) { DividendErrorCallback(profile, 25).apply(it) as SingleSource<Any> }
        }
    }

    /**
     * When the profile has a stream level, the stream value is returned; otherwise the counter
     * value is returned. A null value gives 0.
     */
    override fun getTradeAccountCount(): Int {
        return if (verifyAccountNo("")) {
            currentAccount.userProfile.quotesLevel.stream ?: 0
        } else {
            currentAccount.userProfile.quotesLevel.counter ?: 0
        }
    }

    /**
     * Returns true only when the counter level is set and the stream level is null. isDelayQuote
     * and isQueryUS give this same answer, and marketCode does not affect it.
     */
    override fun isAccountExist(marketCode: String): Boolean {
        return currentAccount.userProfile.quotesLevel.counter != null &&
                currentAccount.userProfile.quotesLevel.stream == null
    }

    override fun loginAccount(
        accountId: String,
        pwd: String,
        smsOn: Boolean,
        biometricOn: Boolean,
        token: String
    ): SingleFlatMap<*, *> {
        // The token is passed in the smsCode position of the login chain. CcbaLoginHandler then
        // handles the login result using accountId, this service and the biometric flag.
        val chain = buildLoginChain(accountId, pwd, token, biometricOn)
        return SingleFlatMap(chain) { CcbaLoginHandler(accountId, this, biometricOn).apply(it) as SingleSource<Any> }
    }

    /**
     * Clears cookies for the configured ccba URL, gives the current account a fresh CustomerInfo,
     * and posts CCBA_LOGOUT on the main thread. A malformed URL string throws in URL(), and a URL
     * that OkHttp cannot convert makes the !! throw.
     */
    override fun logout() {
        val cookieUrl = URL(ServerUrlConfig.urlInfo.ccbaUrl).toHttpUrlOrNull()
        AppCookieManager.clearCookie(cookieUrl!!)

        val freshClient = CustomerInfo()
        // The lock is the same monitor that refreshAccounts and clearLoginInfo use, so this swap
        // cannot interleave with their updates.
        synchronized(this) {
            currentAccount.ccbaClient = freshClient
        }

        MainThreadExecutor.runOnMainThread(HomeTabRunnable(this, AccountStatus.CCBA_LOGOUT, 2))
    }

    override fun addStatusListener(cb: Function1<AccountStatus, Unit>) {
        accountStatusLiveData.observeForever(ViewModelObserver(cb))
    }

    /**
     * Runs the non-biometric login chain with no SMS code. The result goes to
     * ProtocolUpdateHandler instead of the login handler.
     */
    override fun verifyAccount(accountId: String, pwd: String): SingleFlatMap<*, *> {
        val chain = buildLoginChain(accountId, pwd, "", false)
        return SingleFlatMap(chain, ProtocolUpdateHandler(this, 3))
    }

    /**
     * cached=true reads the current account's biometricsVersion; cached=false reads the staging
     * profile's.
     */
    override fun getAccountToken(cached: Boolean): String {
        return if (cached) {
            currentAccount.userProfile.biometricsVersion
        } else {
            userProfile.biometricsVersion
        }
    }

    /**
     * True only when the profile has neither a counter level nor a stream level.
     */
    override fun isBankAccount(marketCode: String?): Boolean {
        return currentAccount.userProfile.quotesLevel.counter == null &&
                currentAccount.userProfile.quotesLevel.stream == null
    }

    override fun requestLogin(frag: BaseFragment, cb: Function1<*, *>) {
        // The callback cast is unchecked. The observer is removed when the fragment's lifecycle is
        // destroyed.
        accountStatusLiveData.observe(frag, SwitchingObserver(cb as (AccountStatus) -> Unit))
    }

    override fun getUserId(): String {
        return if (overrideActive) {
            userProfile.accountInfo.cif
        } else {
            currentAccount.userProfile.accountInfo.cif
        }
    }

    /**
     * Copies the staging profile and client into currentAccount. refreshAccounts then saves the
     * registry and posts LOGIN or LOGOUT, and CCBA_LOGIN is posted after that. The staging fields
     * are replaced last. currentAccount keeps references to the old objects, so resetting the
     * staging fields does not clear it.
     */
    override fun clearLoginInfo() {
        val profileBackup = userProfile
        currentAccount.userProfile = profileBackup

        val clientBackup = ccbaClient
        synchronized(this) {
            currentAccount.ccbaClient = clientBackup
        }

        refreshAccounts(currentAccount)

        MainThreadExecutor.runOnMainThread(HomeTabRunnable(this, AccountStatus.CCBA_LOGIN, 2))

        userProfile = UserProfile()
        ccbaClient = CustomerInfo()
    }

    /**
     * A null customerName gives an empty string.
     */
    override fun getAccountNum(): String {
        return currentAccount.ccbaClient.customerName.orEmpty()
    }

    override fun getAccountJson(): JsonObject {
        return currentAccount.ccbaClient.extraInfo
    }

    /**
     * The code starts at 1, or 5 for a mobile login whose fresh biometrics version is newer than
     * the stored one. Bit 8 is added when the staging profile has a stream level that is not yet
     * confirmed. Example: fresh "2.10", stored "2.9", stream level present and streamFlag false
     * gives 5 or 8 = 13.
     */
    override fun getAccountStatusCode(mobileLogin: Boolean): Int {
        val hasReport = userProfile.quotesLevel.stream != null
        val confirmed = userProfile.protocolInfo.streamFlag
        val freshBio = userProfile.biometricsVersion

        var baseCode = 1

        if (mobileLogin) {
            val storedBio = BaseApp.getPlainPrefs()
                .getString("CCBA_BIOMETRICS_VERSION", "") ?: ""
            // Versions are compared as numbers part by part, so "2.10" is newer than "2.9".
            // Non-numeric parts count as 0, and an empty stored version becomes [0].
            val freshParts = freshBio.split(".").map { it.toLongOrNull() ?: 0L }.toMutableList()
            val storedParts = storedBio.split(".").map { it.toLongOrNull() ?: 0L }.toMutableList()
            // Padding the shorter list with zeros makes "1.2" and "1.2.0" compare as equal, so
            // that case keeps code 1.
            val n = maxOf(freshParts.size, storedParts.size)
            for (idx in storedParts.size until n) storedParts.add(0L)
            for (idx in freshParts.size until n) freshParts.add(0L)

            // A biometrics version newer than the stored one yields 5
            loop@ for (idx in 0 until n) {
                when {
                    freshParts[idx] > storedParts[idx] -> { baseCode = 5; break@loop }
                    freshParts[idx] < storedParts[idx] -> break@loop
                }
            }
        }

        // Bit 8 is combined with either base value: 1 becomes 9 and 5 becomes 13.
        return if (hasReport && !confirmed) {
            baseCode or 8
        } else {
            baseCode
        }
    }

    /**
     * Subscribes to keepAlive at once. The returned observer is that subscription, so disposing it
     * cancels the call.
     */
    override fun getLoginObserver(): ConsumerSingleObserver<*> {
        val request = ApiProviders.ccbaApi().keepAlive()
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        val withDispatcher = SingleFlatMap(request, CallbackDispatcher(10))
        val withResponseLog = withDispatcher.doOnSubscribe(ResponseLogger(23))
        val withSecondDispatcher = withResponseLog.doOnSuccess(CallbackDispatcher(2))
        return withSecondDispatcher.doOnError(RequestLogger(22))
            .subscribe(RequestLogger(12), ResultCallback(23)) as ConsumerSingleObserver<*>
    }

    override fun isSecurityEnabled(): Boolean {
        return currentAccount.ccbaClient.isSTAvail
    }

    /**
     * The result of ResponseMapper is mapped through ResponseLogger(27). The cast to
     * Single<Pair<Int, Int>> is unchecked.
     */
    override fun getAccountSingle(): Single<Pair<Int, Int>> {
        val mapped = SingleFlatMap(ApiProviders.appApi().getTopSearchesStatus(), ResponseMapper(2))
        return mapped.map(ResponseLogger(27))
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread()) as Single<Pair<Int, Int>>
    }

    override fun setAccountEnabled(active: Boolean) {
        overrideActive = active
    }

    /**
     * Like getUserId, overrideActive chooses between the staging profile and the current account.
     */
    override fun getAccountName(): String {
        return if (overrideActive) {
            userProfile.accountInfo.accountName
        } else {
            currentAccount.userProfile.accountInfo.accountName
        }
    }

    override fun isAccountActive(active: Boolean): Boolean {
        return if (active) {
            currentAccount.ccbaClient.isLogin
        } else {
            ccbaClient.isLogin
        }
    }

    override fun requestLogout(): Single<*> {
        // A user id that is not numeric is sent as 0. The id and key are read when this method is
        // called, before AccountClearHandler runs on subscription, so the request carries the
        // values from before clearing.
        val userId = getUserId().toLongOrNull() ?: 0L
        val accountKey = getAccountKey()
        val request = ApiProviders.ssoProvider.logout(LogoutReq(userId, accountKey))
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        val mapped = SingleFlatMap(request, ResponseMapper(2))
        val withResponseLog = mapped.doOnSubscribe(ResponseLogger(29))
        val withDispatcher = withResponseLog.doOnSuccess(CallbackDispatcher(8))
        val withRequestLog = withDispatcher.doOnError(RequestLogger(27))
        // AccountClearHandler is attached outermost, so it runs after ResponseLogger(29) when
        // subscription happens.
        return withRequestLog.doOnSubscribe(AccountClearHandler(this))
    }

    override fun scheduleBackgroundTask() {
        // The runnable goes straight to the dispatcher scheduler, off the caller's thread.
        SchedulerProvider.Dispatcher.scheduleDirect(ActionRunnable(this, 7))
    }

    override fun getSessionId(): String {
        return userProfile.accountInfo.session
    }

    override fun updateTopSearchesStatus(type: Int, status: Int): Single<*> {
        val req = TopSearchesStatusReq()
        // Type 0 sets mainStatus; any other type sets status.
        if (type == 0) {
            req.mainStatus = status
        } else {
            req.status = status
        }
        val request = ApiProviders.appApi().setTopSearchesStatus(req)
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        // The response is mapped through ConstantResultMapper, which is built from the same status
        // value that was sent.
        return request.map(ConstantResultMapper(status))
    }

    /**
     * The context is not used. Initialization runs logout, which clears the ccba cookies and the
     * current client.
     */
    override fun init(context: Context) {
        logout()
    }

    override fun getAccountKey(): String {
        return if (overrideActive) {
            userProfile.accountInfo.accountKey
        } else {
            currentAccount.userProfile.accountInfo.accountKey
        }
    }

    /**
     * Gson serialization and encryption run synchronously here. apply() then writes the
     * preferences to disk in the background.
     */
    @WorkerThread
    fun saveAccounts() {
        val contentData = JsonHelper.gson.toJson(accountRegistry)
        val secStore = BaseApp.getSecureStore()
        val editor = secStore.prefs.edit()
        // The value is stored encrypted under the encoded key "CCBA_ACCOUNTS", and init reads it
        // back through secStore.getString.
        editor.putString(secStore.encodeKey("CCBA_ACCOUNTS"), SecureStorage.encryptValue(secStore, contentData))
        editor.apply()
    }

    /**
     * Fetches protocols for the staging profile's cif, not the current account's.
     * ProtocolUpdateHandler(this, 2) then handles the mapped result.
     */
    fun getCookieInfos(): SingleFlatMap<*, *> {
        val cif = userProfile.accountInfo.cif
        val request = ApiProviders.userProvider.getCcbaProtocols(cif)
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        val mapped = SingleFlatMap(request, ResponseMapper(2))
        val withRequestLog = mapped.doOnSubscribe(RequestLogger(13))
        val withResponseLog = withRequestLog.doOnSuccess(ResponseLogger(16))
        val withResult = withResponseLog.doOnError(ResultCallback(24))
        return SingleFlatMap(withResult) { ProtocolUpdateHandler(this, 2).apply(it) as SingleSource<Any> }
    }

    override fun getRequestStatus(): RequestStatus {
        return currentAccount.userProfile.status
    }

    /**
     * Returns pinChangeRequired from the current account or the staging client, chosen by active.
     */
    override fun isAccountVerified(active: Boolean): Boolean {
        return if (active) {
            currentAccount.ccbaClient.pinChangeRequired
        } else {
            ccbaClient.pinChangeRequired
        }
    }

    /**
     * Sends the token as a SimulatedLoginReq and maps the response through ResultCallback(21).
     */
    override fun simulatedLogin(token: String): Single<*> {
        val request = ApiProviders.ssoProvider.simulatedLogin(SimulatedLoginReq(token))
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        val mapped = SingleFlatMap(request, ResponseMapper(2))
        val withDispatcher = mapped.doOnSubscribe(CallbackDispatcher(9))
        val withRequestLog = withDispatcher.doOnSuccess(RequestLogger(28))
        val withSecondDispatcher = withRequestLog.doOnError(CallbackDispatcher(6))
        return withSecondDispatcher.map(ResultCallback(21))
    }

    /**
     * Replaces the registry entry that has the same accountId, makes it current, and saves on the
     * calling thread while holding the lock. It then posts LOGIN or LOGOUT according to
     * isStatusReady.
     */
    fun refreshAccounts(update: CustomerAccount) {
        synchronized(this) {
            val accountMap = accountRegistry.accountMap
            synchronized(this) {
                accountMap.remove(update.accountId)
                accountMap[update.accountId] = update
                currentAccount = update
                saveAccounts()
            }

            // This check runs after currentAccount has been set, so it judges the account that was
            // just stored.
            if (isStatusReady()) {
                MainThreadExecutor.runOnMainThread(HomeTabRunnable(this, AccountStatus.LOGIN, 2))
            } else {
                MainThreadExecutor.runOnMainThread(HomeTabRunnable(this, AccountStatus.LOGOUT, 2))
            }
        }
    }

    override fun getAccountNo(): String {
        return currentAccount.ccbaClient.cif.orEmpty()
    }

    /**
     * Depends only on whether the current profile has a stream level. isStreamQuote, isMarketVip,
     * isVip and isQueryHK all give this same answer.
     */
    override fun verifyAccountNo(marketCode: String): Boolean {
        return currentAccount.userProfile.quotesLevel.stream != null
    }

    /**
     * Ready means both cif and accountKey are non-empty. An empty cif gives false whatever the key
     * is.
     */
    override fun isStatusReady(): Boolean {
        val infoData = currentAccount.userProfile.accountInfo
        return if (infoData.cif.isNotEmpty()) {
            infoData.accountKey.isNotEmpty()
        } else {
            false
        }
    }

    /**
     * The cif and key come from the provider registered in AccountManager, not directly from this
     * instance. The call subscribes at once with no result callbacks.
     */
    override fun getLogoutObserver(): ConsumerSingleObserver<*> {
        val ssoProvider = ApiProviders.ssoProvider
        val cif = AccountManager.getInstance().accountProvider.getUserId()
        val key = AccountManager.getInstance().accountProvider.getAccountKey()

        val request = ssoProvider.validate(ValidationRequest(cif, key))
            .subscribeOn(SchedulerProvider.Dispatcher)
            .observeOn(AndroidSchedulers.mainThread())
        val mapped = SingleFlatMap(request, ResponseMapper(2))
        val withResponseLog = mapped.doOnSubscribe(ResponseLogger(28))
        val withDispatcher = withResponseLog.doOnSuccess(CallbackDispatcher(7))

        return withDispatcher.doOnError(RequestLogger(26))
            .subscribe() as ConsumerSingleObserver<*>
    }

    /** The app session is there once the account has both cif and key (LOGIN is posted then). */
    override fun isLoggedIn(): Boolean = isStatusReady()

    /** The bank session of the current account. */
    override fun isCcbaLogin(): Boolean = isAccountActive(true)

    /**
     * Returns the accountId of the current account, which is also its key in the registry.
     */
    override fun getAccountId(): String = currentAccount.accountId

    /** Whether the PIN-change tip applies: the bank asked this account to change its PIN. */
    override fun checkLoginState(showLoginDialog: Boolean): Boolean = isAccountVerified(showLoginDialog)

    /** Saves the accounts on a background thread (the app went to the background). */
    override fun refreshAccount() = scheduleBackgroundTask()

    /**
     * The username is passed on as the simulated-login token.
     */
    override fun queryAccount(username: String): Single<*> = simulatedLogin(username)

    /** The X-sign key of app requests: the rndKey of the account (overrideActive picks which). */
    override fun getAccessToken(): String {
        return if (overrideActive) {
            userProfile.accountInfo.rndKey
        } else {
            currentAccount.userProfile.accountInfo.rndKey
        }
    }

    /** Stream quotes: the profile has a stream quote level. */
    override fun isStreamQuote(accountNum: String): Boolean = verifyAccountNo(accountNum)

    /** Delayed (counted) quotes: a counter level and no stream level. */
    override fun isDelayQuote(accountNum: String): Boolean = isAccountExist(accountNum)

    /**
     * Gives the same result as isStreamQuote: true whenever the current profile has a stream
     * level, for any market code.
     */
    override fun isMarketVip(marketCode: String): Boolean = verifyAccountNo(marketCode)

    override fun isVip(): Boolean = verifyAccountNo("")

    override fun isQueryHK(marketCode: String): Boolean = verifyAccountNo(marketCode)

    override fun isQueryUS(marketCode: String): Boolean = isAccountExist(marketCode)

    /** The stream-quote agreement the account still has to confirm (flag 8 of getAccountStatusCode). */
    override fun getAgreementUrl(): String = userProfile.protocolInfo.streamUrl.orEmpty()

    /** The bank login's last_login of the current account. */
    override fun getLastLoginInfo(): String = currentAccount.ccbaClient.lastLogin.orEmpty()
}

/*
 * Turns a raw login JSON response into logged-in client state plus an Rx chain of follow-up loads.
 * apply clears stored biometrics data unless the saved biometrics account matches, rejects
 * responses without accepted terms, then copies the response into accountService.ccbaClient. The
 * APP_HOST_ENV preference picks the next step: outside dev and sit_qa it stores the yyInfo
 * credentials in userProfile and loads the profile, otherwise it logs in over SSO and dispatches
 * the reply. Rejections come back as Single.error values, not thrown exceptions.
 */
package account

import account.model.CustomerAccount
import app.callback.RequestLogger
import app.callback.ResponseLogger
import app.callback.ResultCallback
import app.handlers.ResponseMapper
import app.market.callback.ResultDispatcher
import app.widget.JsonHelper
import app.rx.functions.Mapper
import com.symetor.asia.account.AccountService
import com.symetor.asia.base.BaseApp
import com.symetor.asia.middleware.biometrics.BiometricsHelper
import com.symetor.asia.middleware.helper.BiometricsHelper as BiometricsVersionHelper
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.ccba.CcbaLoginResp
import com.symetor.asia.network.model.user.LoginRequest
import com.symetor.asia.network.transformer.CcbaLoginTAndCException
import com.symetor.asia.network.transformer.ResponseDataNullException
import com.google.gson.JsonObject
import cn.belnorex.logger.Logs
import app.rx.schedulers.SchedulerProvider
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import com.symetor.asia.watchlist.roottab.viewmodel.RecentWatchStockHandler

/**
 * 网络接口返回的所有数据的记录与更新
 * 本地数据的更新
 */
class CcbaLoginHandler(
    val accountId: String, val accountService: AccountService,
    val useBiometrics: Boolean
) : Mapper<Any, Any> {
    /**
     * t must be a JsonObject; every branch returns a Single, either a built chain or a
     * Single.error, so callers always get a Single back.
     */
    override fun apply(t: Any): Any {
        val json = t as JsonObject
        val loginName = BaseApp.getSecureStore()
            .getString("BIOMETRICS_ACCOUNT", "") ?: ""
        // This runs before any validation, so biometrics data stays cleared even if the response
        // is rejected below.
        if (accountId != loginName) {
            Logs.error("fingerprint account is not open, clear account info")
            BiometricsHelper.clearBiometricsData()
        }


        val ccbaLoginResp = JsonHelper.gson.fromJson(json, CcbaLoginResp::class.java)
        val logTrace =
            "ccba login, traceId = ${ccbaLoginResp.traceId ?: ""}, cif = ${ccbaLoginResp.cif ?: ""}"
        Logs.error(logTrace)

        // Each flag counts as true only for the exact string "Y"; null or any other value gives
        // false.
        val needST = "Y" == ccbaLoginResp.isSTAvail
        val agreeTermsChecked = "Y" == ccbaLoginResp.tAndCAccepted
        // Checked before ccbaClient is touched, so a response with unaccepted terms changes no
        // account fields.
        if (!agreeTermsChecked) {
            Logs.error("T and C didn't accepted, throw CcbaLoginTAndCException")
            return Single.error<Any>(CcbaLoginTAndCException())
        }


        // The shared ccbaClient is changed in place, and the SSO branch later reads its cif from
        // here.
        val customerAccount = accountService.ccbaClient
        customerAccount.run {
            this.originalJson = json

            isLogin = true

            //后台响应，保存
            badPinCount = ccbaLoginResp.badPinCount ?: ""
            isSTAvail = needST
            pinChangeRequired = "Y" == ccbaLoginResp.pinChangeRequired
            tAndCAccepted = agreeTermsChecked
            timeAccAvailFlag = ccbaLoginResp.timeAccAvailFlag ?: ""
            ibTransferAllowed = ccbaLoginResp.ibTransferAllowed ?: ""
            customerName = ccbaLoginResp.customerName ?: ""
            lastLogin = ccbaLoginResp.lastLogin ?: ""
            nonresidentFlag = ccbaLoginResp.nonresidentFlag ?: ""
            loanAccAvailFlag = ccbaLoginResp.loanAccAvailFlag ?: ""
            cif = ccbaLoginResp.cif ?: ""
            email = ccbaLoginResp.email ?: ""
            traceId = ccbaLoginResp.traceId ?: ""
            customerGroup = ccbaLoginResp.customerGroup ?: ""
            mobile = ccbaLoginResp.mobile ?: ""
        }

        val hostEnv = BaseApp.getPlainPrefs().getString("APP_HOST_ENV", "") ?: ""

        // Only the exact values dev and sit_qa take the SSO path; a missing preference takes the
        // profile path.
        return if (hostEnv != "dev" && hostEnv != "sit_qa") {
            //重置本地的CustomerAccount
            accountService.currentAccount = CustomerAccount()
            // While set, the service reads the pending userProfile (the account being logged in).
            // ProtocolUpdateHandler kind 0 clears this flag once user data has loaded after login.
            accountService.overrideActive = true

            val yyInfo = ccbaLoginResp.yyInfo
            val uin = yyInfo?.uin ?: ""
            val session = yyInfo?.session ?: ""
            val rndKey = yyInfo?.rndKey ?: ""

            // All three credentials are required; if any one is missing, the login ends with
            // ResponseDataNullException before accountId is recorded.
            if (uin.isEmpty() || session.isEmpty() || rndKey.isEmpty()) {
                Logs.error("uin is empty or session is empty or rndKey is empty, throw ResponseDataNullException")
                return Single.error<Any>(ResponseDataNullException())
            }


            accountService.currentAccount.accountId = accountId

            accountService.userProfile.run {
                accountInfo.uin = uin
                accountInfo.session = session
                accountInfo.rndKey = rndKey
                accountInfo.accountName = accountId
            }

            // The chain loads the profile, then AccountClearHandler.apply reloads cookie info, and
            // ProtocolUpdateHandler kind 0 clears overrideActive.
            SingleFlatMap(AccountService.loadCcbaProfile(accountService.userProfile) as Single<Any>, AccountClearHandler(accountService))
                .run {
                    // With biometrics, the biometrics version load becomes the source, and the
                    // profile chain above is passed into ResultDispatcher kind 12 along with its
                    // result.
                    if (useBiometrics) run {
                        SingleFlatMap(
                            BiometricsVersionHelper.loadBiometricsVersion()
                        ) { ResultDispatcher(accountService, this, 12).apply(it) as Single<Any> }
                    } else {
                        this
                    }
                }
        } else {//走SSO
            // The cif comes from the response just copied into ccbaClient, and needST follows
            // isSTAvail.
            val loginRequest = LoginRequest(
                accountService.ccbaClient.cif.orEmpty(),
                1,
                needST
            )

            // The request runs on the IO scheduler and is observed on the main thread. After
            // ResponseMapper(2) and the logging hooks, ResultDispatcher kind 13 handles the reply,
            // and RecentWatchStockHandler runs last, ignoring the previous value.
            ApiProviders.ssoProvider.login(loginRequest)
                .subscribeOn(SchedulerProvider.io)
                .observeOn(AndroidSchedulers.mainThread())
                .let { SingleFlatMap(it, ResponseMapper(2)) }
                .let { it.doOnSubscribe(ResultCallback(22)) }
                .let { it.doOnSuccess(RequestLogger(11)) }
                .let { it.doOnError(ResponseLogger(15)) }
                .let { single -> SingleFlatMap(single) { ResultDispatcher(13, accountId, accountService).apply(it) as Single<Any> } }
                .let { single -> SingleFlatMap(single) { _: Any -> RecentWatchStockHandler(accountService, useBiometrics).apply(Unit) as io.reactivex.SingleSource<Any> } }
        }

    }
}

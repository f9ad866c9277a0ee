/*
 * Answers bridge requests about the user: a simulated trading login, account info, holdings,
 * passport data, and login. Account info, holdings and the simulated login reply asynchronously
 * through Rx, while getPassport replies at once. goLogin and onResume share pendingPayloads and
 * resultJson. goLogin stores the request with success "0", the login callback switches it to "1",
 * and the reply is sent only when an ON_RESUME event calls onResume.
 */
package com.symetor.asia.middleware.jockey.provider

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import jockey.web.JockeyPayloads
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.AppCookieManager
import com.symetor.asia.middleware.manager.PortfolioListServiceHolder
import com.symetor.asia.middleware.manager.TradeAccountSuccessHandler
import com.symetor.asia.middleware.model.JsPassportInfo
import com.symetor.asia.middleware.model.PassportInfo
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.google.gson.JsonParseException
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.operators.single.SingleDoFinally
import java.lang.reflect.Type
import app.widget.JsonHelper
import com.symetor.asia.middleware.model.LoginFlagBean
import org.json.JSONObject
import jockey.core.JockeyAction

/**
 * JS Bridge之用户服务相关桥接类
 *
 */
class UserJockeyProvider(hostContract: JockeyHost) : BaseProvider() , LifecycleObserver {
    /**
     * Holds the host contract used by the handlers and the callback tasks.
     */
    @JvmField
    val userHelper = AccountInfoProvider(hostContract)
    /**
     * The goLogin request still waiting for its reply, answered and cleared in onResume.
     */
    @JvmField
    var pendingPayloads: JockeyPayloads? = null
    /**
     * A single object reused by every goLogin call, each of which resets "success" to "0".
     */
    @JvmField
    val resultJson = JSONObject()

    @JockeyAction("simulatedTradingLogin")
    @SuppressLint("CheckResult")
    fun simulatedTradingLogin(payloads: JockeyPayloads) {
        val hostContract = userHelper.hostContract
        Logs.info("jockey or rn simulatedLogin")

        val activity = hostContract.activity
        val cd = CompositeDisposable()
        // The subscription's disposable is collected in cd, which is registered with the
        // activity's destroyDisposables.
        activity.destroyDisposables.addAll(cd)
        AccountManager.get().let { accountManager ->
            val token = payloads.request.optString("token")
            val accountNum = accountManager.accountNum
            // With no account number yet, the token (or "" if missing) is sent to simulatedLogin
            // and the result is mapped through TradeAccountSuccessHandler. Otherwise the stored
            // account number is emitted directly, without a request.
            val tradeAccountInfo = if (accountNum.isNullOrEmpty()) {
                accountManager.accountProvider.simulatedLogin(token)
                    .map { TradeAccountSuccessHandler(accountManager).apply(it.toString()) }
            } else {
                Single.just(accountManager.accountNum)
            }
            tradeAccountInfo.doOnSubscribe(DisposableAdder(cd))
                .subscribe(JockeyTask(payloads, 20), ResultConsumer(payloads, 1))
        }
    }
    @JockeyAction("getAccountInfo")
    fun getAccountInfo(payloads: JockeyPayloads) {
        val json = payloads.request
        // The string passed in is parsed into a JSONObject and sent as the response.
        val onAccountCallback: (String) -> Unit = {
            payloads.respond(JSONObject(it))
        }
        with(userHelper) {
            val isRefresh = json.optInt("refreshFromServer")
            Logs.info("jockey or rn getAccountInfo, isRefresh = $isRefresh")
            // A refreshFromServer value of 1 queries the server, and AccountInfoTask runs as the
            // finally action once that query ends. A missing or other value answers at once from
            // buildAccountInfoJson.
            if (isRefresh == 1) {
                SingleDoFinally(
                    AccountManager.get().queryTradeAccountInfo(),
                    AccountInfoTask(onAccountCallback, userHelper)
                ).subscribe()
            } else {
                onAccountCallback(userHelper.buildAccountInfoJson())
            }
        }
    }

    @JockeyAction("getHoldingList")
    fun getHoldingList(payloads: JockeyPayloads) {
        val json = payloads.request
        val onHoldingsCallback: (Any?) -> Unit = {
            payloads.respond(JSONObject(it as String))
        }
        with(userHelper) {
            // A missing tryRealTime reads as false and is passed on to queryHoldings.
            val isClick = json.optBoolean("tryRealTime")
            Logs.info("jockey or rn getHoldingList, isClick = $isClick")
            val manager = PortfolioListServiceHolder.portfolioListService
            // With no current account, no query runs and the page gets no response.
            AccountManager.get().getCurrentAccount()?.let { currentAccount ->
                manager.queryHoldings(currentAccount.accountNum, isClick)
                    .subscribe(TaggedCallback(userHelper,
                        1,
                        manager,
                        onHoldingsCallback), ResultDispatcher(0, onHoldingsCallback))
            }
        }
    }


    @JockeyAction("getPassport")
    fun getPassport(payloads: JockeyPayloads) {
        Logs.info("jockey or rn getPassport")
        // Each cookie is copied field by field into a JsPassportInfo. The user id, session id,
        // access token and cookies are then serialized with Gson and parsed back into a JSONObject
        // for the reply.
        val cookieInfoSet = AppCookieManager.getCookieInfos()
        val cookieInfoList = mutableListOf<JsPassportInfo>()
        cookieInfoSet.forEach() {
            cookieInfoList.add(JsPassportInfo(
                it.name,
                it.value,
                it.expires,
                it.isHTTPOnly,
                it.path,
                it.maximumAge,
                it.domain
            ))
        }
        val passportInfo = PassportInfo(
            AccountManager.get().accountProvider.getUserId(),
            AccountManager.get().accountProvider.getSessionId(),
            AccountManager.get().accountProvider.getAccessToken(),
            cookieInfoList
        )
        val passportInfoGson = JsonHelper.gson.toJson(passportInfo)
        payloads.respond(JSONObject(passportInfoGson))
    }


    @JockeyAction("goLogin")
    fun goLogin(payloads: JockeyPayloads) {
        // A second goLogin before the next resume replaces this payload, so the earlier request
        // never gets a reply.
        pendingPayloads = payloads
        resultJson.put("success", "0")

        val json = payloads.request

        val onCallback: () -> Unit = {
            resultJson.put("success", "1")
        }

        Logs.info("jockey or rn goLogin")

        // The request JSON is parsed again with Gson. A JsonParseException leaves bean null, which
        // takes the checkLoginStatus branch.
        val jsonObject = json.toString()
        val bean = try {
            JsonHelper.gson.fromJson<LoginFlagBean>(jsonObject, LoginFlagBean::class.java as Type)
        } catch (e: JsonParseException) {
            Logs.errorWithThrowable("add collected news failed", e)
            null
        }
        // Only the flag "1" goes straight to navigateToLogin, while any other or missing flag goes
        // through checkLoginStatus. Both set "success" to "1" only if they invoke onCallback.
        when (bean?.flag) {
            "1" -> LoginNavigator.navigateToLogin(onCallback, false)
            else -> LoginNavigator.checkLoginStatus(onCallback)
        }
    }
    
    /**
     * pendingPayloads is cleared before responding, so each goLogin is answered at most once. If
     * the callback has not run by this resume, the reply carries "success" "0".
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        pendingPayloads?.let {
            pendingPayloads = null
            it.respond(resultJson)
        }
    }
}

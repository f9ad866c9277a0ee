/*
 * Declares the account service that other modules look up through ARouter, since it extends
 * IProvider. Getters return identifiers and tokens as non-null Strings, and boolean checks cover
 * login, CCBA login, readiness, security and quote rights per account or market. State changes
 * reach callers in two ways: listeners added with addStatusListener receive AccountStatus values,
 * and getLoginObserver and getLogoutObserver expose RxJava observers. The business calls return
 * RxJava types: loginAccount and verifyAccount return SingleFlatMap chains, where one request
 * feeds the next, while queryAccount and simulatedLogin return plain Singles. getRequestStatus
 * reports progress as a RequestStatus, and getAccountSingle yields a pair of Ints.
 */
package com.symetor.asia.middleware.core

import com.alibaba.android.arouter.facade.template.IProvider
import com.symetor.asia.base.component.BaseFragment
import com.google.gson.JsonObject
import io.reactivex.Single
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.internal.operators.single.SingleFlatMap

/**
 * 账户
 */
interface IAccountProvider: IProvider {
    /**
     *  获取交易账号序号
     */
    fun getAccountNum(): String
    /**
     *  获取交易账号
     */
    fun getAccountNo(): String
    /**
     *  获取交易账号Key
     */
    fun getAccountKey(): String
    /**
     * 获取当前用户名称
     */
    fun getAccountName(): String
    /**
     * 获取账户id
     */
    fun getAccountId(): String
    /**
     *  验证Key是否匹配
     */
    fun verifyAccountNo(accountNo: String): Boolean
    /**
     *  是否已登录
     */
    fun isLoggedIn(): Boolean
    /**
     *  CCBA（交易）是否已登录
     */
    fun isCcbaLogin(): Boolean
    /**
     *  账户信息是否就绪（cif 与 accountKey 均不为空）
     */
    fun isStatusReady(): Boolean
    /**
     *  检查登录状态
     */
    fun checkLoginState(showLoginDialog: Boolean): Boolean
    /**
     *刷新用户配置
     */
     fun refreshAccount()
    /**
     * 清除登录信息
     */
    fun clearLoginInfo()
    /**
     * 是否开启安全验证
     */
    fun isSecurityEnabled(): Boolean
    /**
     * 获取用户id
     */
    fun getUserId(): String

    /**
     * 该账号是否为流式行情
     */
    fun isStreamQuote(accountNum: String): Boolean

    /**
     * 该账号是否为延时（计次）行情
     */
    fun isDelayQuote(accountNum: String): Boolean

    /**
     * 是否为该市场的行情 VIP
     */
    fun isMarketVip(marketCode: String): Boolean

    /**
     * 是否为行情 VIP
     */
    fun isVip(): Boolean

    /**
     * 行情级别是否可查看港股交易明细
     */
    fun isQueryHK(marketCode: String): Boolean

    /**
     * 行情级别是否可查看美股交易明细
     */
    fun isQueryUS(marketCode: String): Boolean

    /**
     * 账户待确认协议页面的地址（账户状态码第 8 位）
     */
    fun getAgreementUrl(): String

    /**
     * 上次登录信息（银行登录返回的 last_login，没有时为空串）
     */
    fun getLastLoginInfo(): String

    /**
     * 应用进入后台时，在后台线程刷新账户（MainActivity.onPause）
     */
    fun scheduleBackgroundTask()

    /**
     * 获取登录json
     */
    fun getAccountJson(): JsonObject

    /**
     * 获取登录token
     */
    fun getAccountToken(withPrefix: Boolean): String

    /**
     * 是否银行账户
     */
    fun isBankAccount(value: String?): Boolean

    /**
     * Returns the session id as a non-null String. It is a separate call from getAccessToken and
     * getAccountToken, so callers that need a token should use those instead.
     */
    fun getSessionId(): String

    /**
     * 获取签名用的 access token（当前登录的 rndKey）
     */
    fun getAccessToken(): String

    /**
     * 获取相关请求状态
     */
    fun getRequestStatus(): RequestStatus

    /**
     * 获取账号状态code
     */
    fun getAccountStatusCode(change: Boolean): Int

    /**
     * 添加账户状态监听
     */
    fun addStatusListener(listener: (AccountStatus) -> Unit)

    /**
     * 获取登陆监听器
     */
    fun getLoginObserver(): ConsumerSingleObserver<*>
    /**
     * 获取登出监听器
     */
    fun getLogoutObserver(): ConsumerSingleObserver<*>

    /**
     * 设置账户使能
     */
    fun setAccountEnabled(enabled: Boolean)

    /**
     * 是否处于激活状态
     */
    fun isAccountActive(reLogin: Boolean): Boolean

    /**
     * 获取交易账户数量
     */
    fun getTradeAccountCount(): Int

    /**
     * 获取Single
     */
    fun getAccountSingle(): Single<Pair<Int, Int>>

    /**
     * 判断账户是否存在
     */
    fun isAccountExist(code: String): Boolean

    //----------业务接口----------------

    /**
     * 登录账户
     */
    fun loginAccount(username: String, password: String, reloadBiometrics: Boolean, loadingTipWhenHasTwoFA: Boolean, loadingTipWhenNoTwoFA: String): SingleFlatMap<*, *>

    /**
     * 登出账户
     */
    fun logout()

    /**
     * 验证账户
     */
    fun verifyAccount(username: String, password: String): SingleFlatMap<*, *>

    /**
     * 查询账户
     */
    fun queryAccount(username: String): Single<*>

    /**
     * 模拟交易登录
     */
    fun simulatedLogin(token: String): Single<*>

    /**
     * 请求登陆
     */
    fun requestLogin(fragment: BaseFragment, actMethod: Function1<*, *>)
}

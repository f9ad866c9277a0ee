/*
 * Account events: trade account login, logout and switch, plus CCBA login and logout.
 */
package com.symetor.asia.middleware.core

/**
 * 账户状态
 */
enum class AccountStatus {
    /**
     * 登录了交易账户
     */
    LOGIN,
    /**
     * 已登出交易账户
     */
    LOGOUT,
    /**
     * 切换了交易账户
     */
    SWITH_ACCOUNT,
    CCBA_LOGIN,
    CCBA_LOGOUT
}

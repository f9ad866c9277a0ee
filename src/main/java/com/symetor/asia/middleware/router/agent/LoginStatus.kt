package com.symetor.asia.middleware.router.agent

/**
 * Sent on StickyEventBus. TradeAccountQueryAction posts LOGIN_FINISH when the trade account query
 * succeeds.
 */
enum class LoginStatus {
    //login finish
    LOGIN_FINISH,

    //start query bs add
    START_BS_ADD,

    //start query trade account
    QUERY_TRADE_ACCOUNT
}

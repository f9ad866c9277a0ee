package com.symetor.asia.middleware.model

import model.dto.ErrorInfo

/*
 * The account models the web container hands to its pages (getAccountInfo, getHoldingList).
 */

/** The whole account answer: the account data and the permission status. */
class HybridAccountInfo(val accountInfo: AccountInfo, val accountStatus: AccountStatusInfo)

/** The logged-in user, the trade accounts, the current one and how their query went. */
class AccountInfo(
    val userInfo: Any?,
    val tradeAccounts: List<TradeAccountData>?,
    val currentAccount: CurrentAccountData?,
    val requestStatus: Int?,
    val balanceInfo: ErrorInfo?
)

/** Permission status: normal 0/1/2 (normal, margin, advanced), the margin level, the query status. */
class AccountStatusInfo(val normalStatus: Int?, val marginLevel: Int?, val marginStatus: Int?)

/** One trade account with its settlement accounts; accountType 0 normal, 1 margin. */
class TradeAccountData(
    val coreAccountNum: String,
    val accountNum: String,
    val accountType: Int,
    val settleAccounts: List<SettleAccountData>
)

/** One settlement account; accountType 0 normal, 1 margin. */
class SettleAccountData(val settleAccountNumber: String, val settleAccountCurrency: String, val accountType: Int)

/** The current trade account. */
class CurrentAccountData(val coreAccountNum: String?)

/** The holdings answer: the holdings and the error, if any. */
class HoldingResp(val holdings: List<Any>?, val error: ErrorInfo?)

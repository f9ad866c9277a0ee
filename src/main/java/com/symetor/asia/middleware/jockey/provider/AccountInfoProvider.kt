/*
 * Builds a JSON snapshot of the logged-in user's trade accounts and account status, read from the
 * AccountManager singleton and its account provider. When no one is logged in it returns the same
 * structure with every field null. Otherwise it maps each trade account and its settlement
 * accounts to plain data objects and encodes account types and request states as small integers.
 * It then derives the normal and margin status fields from a chain of readiness checks. It only
 * reads shared state and never changes it.
 */
package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.middleware.core.RequestStatus
import com.symetor.asia.middleware.jockey.JockeyHost
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.model.AccountInfo
import com.symetor.asia.middleware.model.AccountStatusInfo
import com.symetor.asia.middleware.model.CurrentAccountData
import com.symetor.asia.middleware.model.HybridAccountInfo
import com.symetor.asia.middleware.model.SettleAccountData
import com.symetor.asia.middleware.model.TradeAccountData
import app.widget.JsonHelper

class AccountInfoProvider(
    val hostContract: JockeyHost
) {
    fun buildAccountInfoJson(): String {
        val provider = AccountManager.INSTANCE.accountProvider
        // Callers get the same JSON shape whether or not the user is logged in; only the values
        // differ.
        if (!provider.isLoggedIn()) {
            return JsonHelper.gson.toJson(
                HybridAccountInfo(
                    AccountInfo(null, null, null, null, null),
                    AccountStatusInfo(null, null, null)
                )
            )
        }
        val accountInfo = provider.getAccountJson()
        val accounts = AccountManager.INSTANCE.getTradeAccounts().map { bean ->
            TradeAccountData(
                bean.coreAccountNum,
                bean.accountNum,
                when (bean.accountType) {
                    // Normal is encoded as 0 and Margin as 1; since the when has no else branch,
                    // these must be the only TradeAccountType cases.
                    TradeAccountType.Normal -> 0
                    TradeAccountType.Margin -> 1
                },
                bean.tradeList.map { item ->
                    SettleAccountData(
                        item.settleAccountNumber,
                        item.settleAccountCurrency,
                        when (item.accountType) {
                            TradeAccountType.Normal -> 0
                            TradeAccountType.Margin -> 1
                        }
                    )
                }
            )
        }
        val accountInfoModel = AccountInfo(
            accountInfo,
            accounts,
            CurrentAccountData(AccountManager.INSTANCE.getCurrentAccount()?.coreAccountNum),
            when (AccountManager.INSTANCE.requestStatus) {
                RequestStatus.SUCCESS -> 0
                RequestStatus.LOADING -> 1
                else -> 2
            },
            AccountManager.INSTANCE.balanceInfo
        )
        // Later checks take precedence over earlier ones
        var normalStatus: Int? = if (AccountManager.INSTANCE.isStatusReady(0)) 0 else null
        // Margin stays null unless one of the two checks below passes. For example, if only
        // isStatusReady(1) is true, the output is normalStatus 1 with margin copied from
        // AccountManager.
        var margin: Int? = null
        if (AccountManager.INSTANCE.isStatusReady(1)) {
            normalStatus = 1
            margin = AccountManager.INSTANCE.marginStatus
        }
        if (provider.verifyAccountNo("")) {
            normalStatus = 2
            margin = AccountManager.INSTANCE.marginStatus
        }
        // This comes from the provider's own request status, not AccountManager.requestStatus,
        // which feeds the account info above.
        val marginStatus = when (provider.getRequestStatus()) {
            RequestStatus.SUCCESS -> 0
            RequestStatus.LOADING -> 1
            else -> 2
        }
        val accountStatus = AccountStatusInfo(
            normalStatus,
            margin,
            marginStatus
        )
        val model = HybridAccountInfo(accountInfoModel, accountStatus)
        return JsonHelper.gson.toJson(model)
    }
}

/*
 * Mirrors PortfolioBuyPowerObserver for changes in buy power. Kind 0 combines the incoming buy
 * power with the margin available cash already cached for the account. Kind 1 and every other kind
 * republish the account's cached capital info and ignore the second element of the incoming pair.
 * Every branch returns without writing when the value is null.
 */
package com.symetor.asia.trade.portfolio

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.AccountBuyPower
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash

class PortfolioCapitalObserver(
    val service: PortfolioMapService,
    val data: MediatorLiveData<Any?>,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                // Example: ("A1", bp) with cached margin cash "500" writes ("A1", combined value
                // of "500" and bp).
                val (accountNumber, ats: AccountBuyPower) = value as Pair<String, AccountBuyPower>? ?: return
                // 合并融资可用资金与购买力
                val capital = service.getAccountState(accountNumber).capitalInfo

                val combineData = AccountBuyPowerAndMarginCash(
                    marginAvailCash = capital.marginAvailCash,
                    buyPower = ats
                )

                data.value = Pair(accountNumber, combineData)
            }
            1 -> {
                val (accountNumber, _) = value as Pair<String, *>? ?: return
                val capital = service.getAccountState(accountNumber).capitalInfo
                data.value = Pair(accountNumber, capital)
            }
            else -> {
                val (accountNumber, _) = value as Pair<String, *>? ?: return
                val capital = service.getAccountState(accountNumber).capitalInfo
                data.value = Pair(accountNumber, capital)
            }
        }
    }
}

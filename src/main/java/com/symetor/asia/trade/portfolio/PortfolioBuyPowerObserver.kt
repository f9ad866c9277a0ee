/*
 * Keeps a combined value current when margin available cash changes. Kind 0 pairs the incoming
 * cash with the buy power already cached for the account, and any other kind republishes the
 * account's cached capital info. Both write an (account number, value) pair into the given
 * MediatorLiveData.
 */
package com.symetor.asia.trade.portfolio

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.middleware.model.AccountBuyPowerAndMarginCash

class PortfolioBuyPowerObserver(
    val service: PortfolioMapService,
    val data: MediatorLiveData<Any?>,
    val kind: Int
) : Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (kind) {
            0 -> {
                // A null value returns without writing. The first element is the account number
                // and the second is the margin cash.
                val marginCash = t as Pair<String, String>? ?: return

                // 合并融资可用资金与购买力
                val buyPowerState = service.getAccountState(marginCash.first).capitalInfo.buyPower

                val combineData = AccountBuyPowerAndMarginCash(
                    marginAvailCash = marginCash.second,
                    buyPower = buyPowerState
                )

                data.value = Pair(marginCash.first, combineData)
            }
            else -> {
                val (accountNumber, _) = t as Pair<String, *>? ?: return
                val capital = service.getAccountState(accountNumber).capitalInfo

                data.value = Pair(accountNumber, capital)
            }
        }
    }
}

/*
 * Tracks the trade account the user picked by its account number and publishes the matching
 * TradeAccountBean through tradeAccountLiveData. From construction it observes AccountManager's
 * account list with observeForever and removes that observer in onCleared, so the subscription
 * lasts exactly as long as the view model.
 */
package com.symetor.asia.middleware.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.TradeAccountBean

class SwitchAccountViewModel(application: Application) : AndroidViewModel(application) {

    //交易账户变更
    val tradeAccountLiveData = MutableLiveData<TradeAccountBean>()

    val currentTradeAccount: TradeAccountBean? get() = tradeAccountLiveData.value

    var currentAccountNum: String = ""
    val tradeAccounts: ArrayList<TradeAccountBean> = arrayListOf()

    private val tradeAccountsObserver = ViewModelObserver(this, 24)

    init {
        AccountManager.getInstance().tradeAccounts.observeForever(tradeAccountsObserver)
    }

    override fun onCleared() {
        AccountManager.getInstance().tradeAccounts.removeObserver(tradeAccountsObserver)
        super.onCleared()
    }

    /**
     * Returns the account whose number matches, or else the first account, whose number it then
     * adopts. For example, accounts [A, B] with current C give A and set current to A. An empty
     * list gives null and leaves the number unchanged.
     */
    fun resolveCurrentTradeAccount(): TradeAccountBean? {
        //优先从列表获取客户所选账户
        for (it in tradeAccounts) {
            if (it.accountNum == currentAccountNum) {
                return it
            }
        }
        //客户未选择则取原第一个账户
        if (tradeAccounts.isNotEmpty()) {
            val account = tradeAccounts.first()
            currentAccountNum = account.accountNum
            return account
        }
        return null
    }

    fun observerCurrentTradeAccount(owner: LifecycleOwner, observer: Observer<in TradeAccountBean>) {
        tradeAccountLiveData.observe(owner, observer)
    }

    /**
     * Switches to the given account; as in the account popup, the LiveData is written only when
     * the account number actually changes.
     */
    fun switchTradeAccount(accountNum: String) {
        // Selecting the current number again writes nothing, so observers don't see a repeated
        // value.
        if (currentAccountNum != accountNum) {
            currentAccountNum = accountNum
            tradeAccountLiveData.value = resolveCurrentTradeAccount()
        }
    }
}

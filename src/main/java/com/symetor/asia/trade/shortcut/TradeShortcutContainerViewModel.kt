/*
 * Holds the state the shortcut panel shares: account reads, observation and switching pass through
 * to an activity-scoped SwitchAccountViewModel, while the chosen stock shortcut lives in its own
 * LiveData. The account list is read from AccountManager on each access. Factory creates the
 * instance by reflection.
 */
package com.symetor.asia.trade.shortcut

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.model.TradeAccountBean

@Keep
class TradeShortcutContainerViewModel(
    val tradeAccountViewModel: SwitchAccountViewModel
) : ViewModel() {

    /**
     * Set through value, so updateStockModel must run on the main thread; new observers receive
     * the latest model when they become active.
     */
    val stockModelData = MutableLiveData<StockTradeShortcutModel>()

    val currentTradeAccount: TradeAccountBean?
        get() {
            return tradeAccountViewModel.currentTradeAccount
        }

    val tradeAccountList: List<TradeAccountBean>
        get() = AccountManager.getInstance().getTradeAccounts()

    fun observerCurrentTradeAccount(owner: LifecycleOwner, observer: Observer<in TradeAccountBean>) {
        tradeAccountViewModel.observerCurrentTradeAccount(owner, observer)
    }

    fun observerStockModel(owner: LifecycleOwner, observer: Observer<in StockTradeShortcutModel>) {
        stockModelData.observe(owner, observer)
    }

    fun removeCurrentTradeAccountObserver(observer: Observer<in TradeAccountBean>) {
        tradeAccountViewModel.tradeAccountLiveData.removeObserver(observer)
    }

    fun removeStockModelObserver(observer: Observer<in StockTradeShortcutModel>) {
        stockModelData.removeObserver(observer)
    }

    fun switchTradeAccount(accountNum: String) {
        tradeAccountViewModel.switchTradeAccount(accountNum)
    }

    fun updateStockModel(stockModel: StockTradeShortcutModel) {
        stockModelData.value = stockModel
    }

    class Factory(val activity: FragmentActivity) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Works only for classes with a public constructor taking one SwitchAccountViewModel;
            // any other class makes getConstructor throw NoSuchMethodException.
            return modelClass.getConstructor(SwitchAccountViewModel::class.java)
                    .newInstance(ViewModelProviders.of(activity)[SwitchAccountViewModel::class.java])
        }
    }
}

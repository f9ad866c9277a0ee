/*
 * Feeds instant news, trade-account changes, information settings and index quotes into the home
 * tab, choosing the branch by the constructor id. Most branches store a model in the fragment's
 * data container and then call updateHomeView. The account branch also rewrites views directly. It
 * then resets the account-dependent sections, or picks the no-open-account card, and in both cases
 * ends with a single updateHomeView.
 */
package com.symetor.asia.home.controller

import android.os.Handler
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.home.R
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.TradeAccountType
import app.brief.data.MoreActionConfig
import app.brief.data.NoOpenAccountModel
import app.brief.data.PortfolioMarketState
import app.brief.data.PositionAndOrderModel
import app.brief.data.TextAction
import app.brief.data.ValueListHolder

class HomeTabDataObserver(private val homeTabFragment: HomeTabFragment, private val id: Int) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        when (id) {
            0 -> {
                val textAction = it as TextAction<String, String>?
                homeTabFragment.dataContainer.instantNewsModel = textAction
                homeTabFragment.updateHomeView()
            }
            1 -> {
                // Id 1: a non-null account means an account is present; null means none, and the
                // branch below decides whether the open-account card is shown.
                val tradeAccount = it as TradeAccountBean?
                if (tradeAccount != null) {
                    // Shown only when the fragment's hidden flag is not set, so a hidden switch
                    // stays hidden after an account update.
                    homeTabFragment.accountSwitchShown = !homeTabFragment.accountSwitchHidden
                    homeTabFragment.requireView().findViewById<LinearLayout>(R.id.ll_switch_account).visibility = View.VISIBLE
                    homeTabFragment.requireView().findViewById<CheckBox>(R.id.cb_current_label).text = homeTabFragment.getString(R.string.resource_current_account,
                            with(homeTabFragment.requireContext()) {
                                // Picks the localized label by account type, and that label fills
                                // the current-account string together with the account number.
                                when (tradeAccount.accountType) {
                                    TradeAccountType.Margin -> getString(com.symetor.asia.middleware.R.string.resource_margin_account)
                                    TradeAccountType.Normal -> getString(com.symetor.asia.middleware.R.string.resource_cash_account)
                                }
                            }, tradeAccount.accountNum)
                    homeTabFragment.dataContainer.apply {
                        // apply returns the same instance, so the object held by portfolioLiveData
                        // has its four figures blanked in place; a new default state is used only
                        // when the LiveData holds no value.
                        portfolioPreviewModel = homeTabFragment.portfolioViewModel.portfolioLiveData.value?.apply {
                            totalAssets = ""
                            todayProfit = ""
                            holdProfit = ""
                            marketValue = ""
                        } ?: PortfolioMarketState()
                        // A fresh model drops the previous account's positions and orders until
                        // new data arrives.
                        positionAndOrderModel = PositionAndOrderModel()
                        noOpenAccountModel = null
                    }
                    homeTabFragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                    // Handler() binds to the calling thread's Looper; after 1000 ms a
                    // HomeTabRunnable with id 0 runs for this account.
                    Handler().postDelayed(HomeTabRunnable(homeTabFragment, tradeAccount, 0), 1000)
                    Logs.e("home tab account show")
                } else {
                    homeTabFragment.requireView().findViewById<LinearLayout>(R.id.ll_switch_account).visibility = View.GONE
                    homeTabFragment.dataContainer.apply {
                        // Without an account both account sections are cleared, so the rebuild
                        // omits them.
                        portfolioPreviewModel = null
                        positionAndOrderModel = null
                    }
                    with(AccountManager.get().accountProvider) {
                        // The no-open-account card appears only when the user is logged in to the bank
                        // (trading) login and the account info holds no trading account.
                        if (isCcbaLogin() && getTradeAccountCount() <= 0) {
                            homeTabFragment.dataContainer.noOpenAccountModel = NoOpenAccountModel()
                            homeTabFragment.requireView().findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).showContent()
                            Logs.e("home tab no open account show")
                        } else {
                            homeTabFragment.dataContainer.noOpenAccountModel = null
                            Logs.e("home tab account hide")
                        }
                    }
                }
                // Runs after either branch, so the view reflects the account change whether the
                // account was set or cleared.
                homeTabFragment.updateHomeView()
            }
            2 -> {
                (it as MoreActionConfig?)?.let { informationConfig ->
                    homeTabFragment.dataContainer.homeInformationModel = informationConfig
                    homeTabFragment.updateHomeView()
                }
            }
            else -> {
                // Any other id carries index quotes; a null value also removes the delay tip,
                // which depends on them.
                val valueListHolder = it as ValueListHolder?
                homeTabFragment.dataContainer.indexQuoteModel = valueListHolder
                homeTabFragment.updateHomeView()
            }
        }
    }
}

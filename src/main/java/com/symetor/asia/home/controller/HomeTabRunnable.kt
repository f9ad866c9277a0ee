/*
 * Runs one of three deferred home-tab actions, chosen by kind, after casting target and payload to
 * that action's types. Kind 0 refreshes the portfolio for a trade account, or marks the refresh as
 * pending if the page is hidden. Kind 1 shows a popup under a menu view. Any other kind pushes an
 * account status into the account service's live data.
 */
package com.symetor.asia.home.controller

import android.view.View
import androidx.lifecycle.ExternalLiveData
import app.popup.CustomPopupWindow
import cn.belnorex.logger.Logs
import com.symetor.asia.account.AccountService
import com.symetor.asia.middleware.core.AccountStatus
import com.symetor.asia.middleware.model.TradeAccountBean

class HomeTabRunnable : Runnable {
  val target: Any
  val payload: Any
  val kind: Int

  override fun run() {
    when (kind) {
      0 -> performSubscribe()
      1 -> performAction()
      else -> performReset()
    }
  }

  constructor(target: Any, payload: Any, kind: Int) {
    this.kind = kind
    this.target = target
    this.payload = payload
  }

  private fun performSubscribe() {
    val fragment = target as HomeTabFragment
    val account = payload as TradeAccountBean
    // If the page is hidden, the flag is set true and no request is made; if it is visible, the
    // flag is cleared and the refresh subscription is added to destroyDisposables.
    val skipFirst = fragment.isPageVisible
    fragment.pendingPortfolioRefresh = !skipFirst
    if (skipFirst) {
      val marketData = fragment.portfolioViewModel.refreshPortfolio(account, fragment.errorAction)
      fragment.destroyDisposables.addAll(marketData)
    }
  }

  private fun performAction() {
    val anchor = target as CustomPopupWindow
    val menuView = payload as View
    anchor.showAsDropDown(menuView)
  }

  private fun performReset() {
    val service = target as AccountService
    val status = payload as AccountStatus
    val live: ExternalLiveData<AccountStatus> = service.accountStatusLiveData
    val current = live.getValue()
    // The checks use identity. While the current value is SWITH_ACCOUNT, the new status is always
    // written, even SWITH_ACCOUNT again. Otherwise it is written only when it differs, so an
    // unchanged status is not re-emitted, and a null current value always gets the write.
    if (current === AccountStatus.SWITH_ACCOUNT) {
      Logs.info("complexAccount status changed, status = $status")
      live.setValue(status)
    } else if (current !== status) {
      Logs.info("complexAccount status changed, status = $status")
      live.setValue(status)
    }
  }
}

/*
 * Routes home-tab item clicks by a kind fixed at construction. Kinds 0 to 3 call fixed actions:
 * login check, message box, search page and a trade tab switch event. Kind 4 and every other value
 * read the clicked view's tag and run the action it carries.
 */
package com.symetor.asia.home.controller

import android.view.View
import app.event.StickyEventBus
import app.message.MessageBoxHelper
import app.order.RouteHelper
import app.tab.TradeOperation
import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.MainTabSwitchNotify
import com.symetor.asia.middleware.router.agent.LoginNavigator
import com.symetor.asia.mine.model.LoginItem
import com.symetor.asia.mine.model.SettingEntry

class HomeTabItemClickListener : View.OnClickListener {
  val kind: Int

  override fun onClick(view: View) {
    when (kind) {
      0 -> handleAccountLogin()
      1 -> handleMessage()
      2 -> handleSearch()
      3 -> handleTrade()
      4 -> handleMineHeader(view)
      else -> handleSettingEntry(view)
    }
  }

  constructor(kind: Int) {
    this.kind = kind
  }

  private fun handleAccountLogin() {
    Logs.info("home tab click account login")
    // Passes null to the login check instead of a callback.
    LoginNavigator.checkLoginStatus(null)
  }

  private fun handleMessage() {
    Logs.info("home tab click message icon")
    MessageBoxHelper.openMessageBox()
  }

  private fun handleSearch() {
    RouteHelper.openReactNativePage("SearchPage")
  }

  private fun handleTrade() {
    // Posts a MainTabSwitchNotify carrying the ORDER kind and PositionOperation(0); whatever acts
    // on it subscribes to the sticky bus.
    StickyEventBus.getInstance().post(
      MainTabSwitchNotify(
        TradeOperation.OperationKind.ORDER,
        TradeOperation.OperationKind.ORDER.PositionOperation(0)
      )
    )
  }

  private fun handleMineHeader(view: View) {
    // A missing or wrong-typed tag ends the click silently, and an item whose action is null does
    // nothing after logging.
    val item = view.tag as? LoginItem ?: return
    Logs.info("mine header view click")
    item.action?.invoke(view.context)
  }

  private fun handleSettingEntry(view: View) {
    val entry = view.tag as? SettingEntry ?: return
    // The log prints entry.enabled under the isGreenUpAndRedDown label.
    Logs.info("setting color view click,isGreenUpAndRedDown is ${entry.enabled}")
    entry.action?.invoke(view.context)
  }
}

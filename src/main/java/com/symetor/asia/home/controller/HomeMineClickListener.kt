/*
 * Maps home and mine clicks to navigation through a single listener class, with kind fixed at
 * construction. Some handlers open fixed routes: the React Native search page, the settings
 * activity, the message box or a PDF. Others read the clicked view's tag for their data. Kinds 3
 * and 7 do nothing, and so does any value outside 0..8.
 */
package com.symetor.asia.home.controller

import android.view.View
import app.message.MessageBoxHelper
import app.order.RouteHelper
import cn.belnorex.logger.Logs
import app.market.adapter.StockListAdapter
import com.symetor.asia.mine.model.FeatureItem
import com.symetor.asia.network.model.information.StockResp
import app.dispatch.ArouterNavigator

class HomeMineClickListener : View.OnClickListener {
  val kind: Int

  override fun onClick(view: View) {
    when (kind) {
      1 -> handleStockDetail(view)
      2 -> handleSettings(view)
      3 -> {}
      4 -> handleMessageNotice(view)
      5 -> handleDisclaimer(view)
      // Kinds 6 and 0 open the same search page, but only kind 0 logs first.
      6 -> RouteHelper.openReactNativePage("SearchPage")
      7 -> handleTopSearchesNoop()
      8 -> handleMineItem(view)

      0 -> handleSearch()
      else -> handlePositionNoop()
    }
  }

  /**
   * The adapter is not stored, so this constructor only pins kind 1, the stock-detail handler.
   */
  constructor(adapter: StockListAdapter) {
    kind = 1
  }

  constructor(kind: Int) {
    this.kind = kind
  }

  private fun onViewClick(view: View) {
    // no-op
  }

  private fun handleSearch() {
    Logs.info("home tab click search icon")
    RouteHelper.openReactNativePage("SearchPage")
  }

  private fun handlePositionNoop() {
  }

  private fun handleStockDetail(view: View) {
    // The tag must be set to a StockResp by whoever binds the view; a missing or different tag
    // only logs a warning.
    if (view.tag is StockResp) {
      val stock = view.tag as StockResp
      // Any null stock field is passed on as an empty string through orEmpty.
      RouteHelper.openStockPage(
        view.context,
        stock.marketCode.orEmpty(),
        stock.stockName.orEmpty(),
        stock.stockCode.orEmpty(),
        stock.stockType.orEmpty(),
      )
    } else {
      Logs.warn("\u65E0\u6CD5\u8FDB\u5165\u4E2A\u80A1\uff0C\u56E0\u4E3A\u6CA1\u6709\u6570\u636E\u4FE1\u606F")
    }
  }

  private fun handleSettings(view: View) {
    ArouterNavigator.getInstance()
      .build("/mine/TopSearchesSettingActivity")
      .navigation(view.context)
  }

  private fun handleMessageNotice(view: View) {
    Logs.info("mine activity message icon click")
    MessageBoxHelper.openMessageBox()
  }

  /**
   * Opens a fixed PDF address, passing an empty string and three nulls for the remaining
   * parameters.
   */
  private fun handleDisclaimer(view: View) {
    RouteHelper.openPdf(
      view.context,
      "https://online.bank.example/PersonalHKWeb/resources/hongkong_tc/doc/minimum-spread-remark.pdf",
      "",
      null,
      null,
      null,
    )
  }

  private fun handleTopSearchesNoop() {
  }

  private fun handleMineItem(view: View) {
    // A null or non-FeatureItem tag makes the safe cast yield null, so the click is ignored
    // without logging.
    val item = view.tag as? FeatureItem ?: return
    Logs.info("mine item view click,icon name is ${item.title}")
    (item.action)(view.context)
  }
}

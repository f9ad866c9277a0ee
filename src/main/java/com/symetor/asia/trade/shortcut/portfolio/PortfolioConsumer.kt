/*
 * One ResultConsumer class serves two unrelated results, with type choosing how the four untyped
 * constructor arguments are cast. Type 0 takes a portfolio payload, finds the stock in the
 * matching market and posts an account-tagged holding to PortfolioShortcutViewModel. Any other
 * type fills a BusinessCommentaryActivity's pager from an operating status model. Argument order
 * must match the casts in the chosen branch, or a ClassCastException is thrown.
 */
package com.symetor.asia.trade.shortcut.portfolio

import androidx.viewpager.widget.ViewPager
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.brief.view.BusinessCommentaryActivity
import com.symetor.asia.network.model.market.HKCompanyResp
import com.symetor.asia.network.model.trade.resp.PortfolioInfoPayload
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator
import brief.PageTitleAdapter
import app.rx.functions.ResultConsumer

class PortfolioConsumer(val target: Any, val first: Any, val second: Any, val third: Any, val type: Int) : ResultConsumer {
    override fun accept(t: Any?) {
        when (type) {
            // Portfolio lookup result for one account and stock
            0 -> {
                val model = (target as PortfolioShortcutViewModel)
                val accountId = (first as String)
                val marketCode = (second as String)
                val stockCode = (third as String)
                val payload = t as PortfolioInfoPayload
                payload.rsPortfolio?.let {
                    // Maps the lower-case market code to the payload's upper-case market type; any
                    // code other than hk, sh or sz is treated as US.
                    val marketType = when (marketCode) {
                        "hk" -> "HK"
                        "sh" -> "SH"
                        "sz" -> "SZ"
                        else -> "US"
                    }
                    val target = it.firstOrNull { marketType == it?.marketType }
                    target?.stockInfos?.let {
                        val stockInfo = it.firstOrNull { stockCode == it?.stockCode }
                        if (stockInfo != null) {
                            // Recording the account lets observeHolding skip its pending reset on
                            // the next request for the same account; it is left unchanged when no
                            // holding is found.
                            model.lastAccountId = accountId
                            val currency = stockInfo.ccy ?: ""
                            val parsedCurrency = if (currency.equals("RMB", ignoreCase = true)) {
                                "CNY"
                            } else currency
                            // quantity is display text with -- when absent, while rawQuantity
                            // feeds the numeric parse.
                            val quantity = stockInfo.qty ?: "--"
                            val rawQuantity = stockInfo.qty ?: ""
                            // Thousands separators are stripped first, so 1,200 parses to 1200;
                            // empty or non-numeric text gives 0.
                            val parsedQuantity = try {
                                rawQuantity
                                        .replace(",", "")
                                        .toLong()
                            } catch (e: NumberFormatException) {
                                0L
                            }
                            val holding = PortfolioHolding(parsedCurrency, quantity, PortfolioHolding.STATUS_GREATER, parsedQuantity)
                            model.holdingLiveData.value = Pair(accountId, holding)
                            // Returning here skips the zero-holding post below, which covers a
                            // null portfolio, no matching market and no matching stock.
                            return
                        }
                    }
                }
                model.holdingLiveData.value = Pair(accountId, PortfolioHolding(status = PortfolioHolding.STATUS_ZERO))
            }
            // Business commentary pages loaded for the activity's pager
            else -> {
                val activity = target as BusinessCommentaryActivity
                val adapter = first as PageTitleAdapter
                val pager = second as ViewPager
                val indicator = third as CenterScaleIndicator
                val statusModel = t as HKCompanyResp.OperatingStatusModel?
                if (statusModel != null) {
                    Logs.log("request business commentary success")
                    val defaultIndex = activity.intent.getIntExtra("defaultIndex", 0)
                    val pages = activity.buildPages(statusModel)
                    // An out-of-range extra falls back to the first page; with 3 pages,
                    // defaultIndex 5 or -1 gives 0.
                    val index = if (defaultIndex < 0 || defaultIndex >= pages.size) 0 else defaultIndex
                    val newPages = activity.buildPages(statusModel)
                    val items = adapter.pageViews
                    items.clear()
                    items.addAll(newPages)
                    adapter.notifyDataSetChanged()
                    pager.setCurrentItem(index, false)
                    indicator.bindViewPager(pager)
                    activity.loadingLayout.showContent()
                } else if (indicator.tabCount <= 0) {
                    activity.loadingLayout.showFailed()
                }
            }
        }
    }
}

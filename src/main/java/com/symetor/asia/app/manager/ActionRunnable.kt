/*
 * Runs one deferred task picked by an integer code, casting the untyped target to the type that
 * code expects, so a single Runnable can be posted to a Handler for many kinds of work. If the
 * code and the target's type do not match, the cast throws ClassCastException when the task runs.
 * MainActivityFlowStep posts code 0 to close the start activity.
 */
package com.symetor.asia.app.manager

import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Space
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.account.AccountService
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsActivity
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.market.widget.StickyRecyclerView
import com.symetor.asia.middleware.jockey.BaseJockeyActivity
import com.symetor.asia.middleware.recommend.RecommendPage
import com.symetor.asia.middleware.recommend.RecommendViewModel
import com.symetor.asia.trade.base.TradeTabFragment
import share.ShareHelper
import app.cookie.CookieClearCallback
import net.jalvovia.HttpLogConfig
import com.umeng.message.PushAgent

// 根据 action 对 target 执行对应的任务
class ActionRunnable(val target: Any, val action: Int) : Runnable {
    override fun run() {
        // Codes 0 to 7 each map to one target type, and any other value falls through to the
        // CookieManager branch, so action 8 or -1 clears cookies.
        when (action) {
            0 -> {
                (target as StartFlowManager).activityRef?.get()?.finish()

            }
            1 -> {
                (target as WarrantsActivity).run {
                    // Shows the bottom bar and removes the spacer, then hides the keyboard and
                    // drops focus only when the focused view is an EditText.
                    findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
                    findViewById<Space>(R.id.blank_space).visibility = View.GONE
                    val curFocus = currentFocus
                    if (curFocus is EditText) {
                        ShareHelper.hideKeyboard(this, curFocus)
                        curFocus.clearFocus()
                    }
                }
            }
            2 -> {
                (target as MarketStockActivity).run {
                    // Scrolls to the last item, for example position 9 when stockItems holds 10
                    // entries.
                    findViewById<StickyRecyclerView>(R.id.rv_stock_page).scrollToPosition(stockItems.size - 1)
                }
            }
            3 -> {
                (target as BaseJockeyActivity).run {
                    loadUrl()
                }
            }
            4 -> {
                (target as PushAgent).run {
                    register(app.util.CommonUtils(11))
                }
            }
            5 -> {
                (target as RecommendViewModel).run {
                    // Publishes page 0 with the view model's current items.
                    pageLiveData.value = RecommendPage(0, target.items)
                }
            }
            6 -> {
                (target as TradeTabFragment).run {
                    (findCachedView(com.symetor.asia.trade.R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
                }
            }
            7 -> {
                (target as AccountService).run {
                    saveAccounts()
                }
            }
            else -> {
                (target as CookieManager).run {
                    // Read only for the log line, so removal runs whether or not cookies exist;
                    // the callback is given the same CookieManager.
                    val hasCookies = hasCookies()
                    HttpLogConfig.logger.e("start clear cookie, hasCookie = $hasCookies")
                    //删除所有cookie
                    removeAllCookies(CookieClearCallback(target))
                }
            }
        }
    }

}

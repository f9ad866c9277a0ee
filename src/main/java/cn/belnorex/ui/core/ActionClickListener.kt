/*
 * A single click listener whose action is picked by actionType, with the three constructor
 * arguments cast to different types in each branch. A mismatch between arguments and type throws
 * ClassCastException on click. Type 0 is a throttled retry on a FailedLoadingEmptyLayout, type 1
 * hides a MarketStockActivity's tips banner and saves thirdArg in plain prefs, and any other type
 * opens the stock price reminder with three strings.
 */
package cn.belnorex.ui.core

import android.os.SystemClock
import android.view.View

import app.order.RouteHelper
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.NetworkUtils
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.R
import com.symetor.asia.market.stock.MarketStockActivity

import java.io.Serializable
import java.util.concurrent.atomic.AtomicLong

class ActionClickListener(
    private val firstArg: Any?,
    private val secondArg: Serializable?,
    private val thirdArg: Any?,
    private val actionType: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionType) {
            0 -> {
                val uptime = SystemClock.uptimeMillis()
                (secondArg as AtomicLong).takeIf {
                    // The AtomicLong holds the last accepted click time. With 5000 stored, a click
                    // at 5600 is dropped, while one at 6000 is accepted and stores 6000. The time
                    // is stored even when offline and no retry runs.
                    uptime - it.get() >= 1000L
                }?.run {
                    set(uptime)
                    (firstArg as FailedLoadingEmptyLayout).apply {
                        if (!NetworkUtils.isConnected(context)) {
                            Logs.warn("sOnUnConnectedListener \u672a\u521d\u59cb\u5316")
                        } else {
                            showLoading()
                            (thirdArg as FailedLoadingEmptyLayout.RetryListener).onRetry()
                        }
                    }
                }
            }
            1 -> {
                (firstArg as MarketStockActivity).apply {
                    Logs.info("stock page remind banner item clear click")
                    findCachedView(R.id.rl_stock_tips_layout)!!.visibility = View.GONE
                    BaseApp.getPlainPrefs().edit().putString("SKIN_STYLE_KEY_${secondArg as String}_$marketCode$stockCode", thirdArg as String).apply()
                }
            }
            else -> {
                RouteHelper.openStockPriceReminder(firstArg as String, secondArg as String, thirdArg as String)
            }
        }
    }
}

package app.dispatch

import android.view.View
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.trade.base.TradeTabFragment
import com.symetor.asia.trade.widget.PositionStockView

/**
 * Work posted to run a little later (a switch-lambda class): kind 3 hides the trade tab's loading
 * view once the account fragment is in place; kind 5 clears a watchlist row's price-flash
 * background; any other kind reloads a position list after an account switch.
 */
class DelayedAction(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val fragment = target as TradeTabFragment
                (fragment.findCachedView(com.symetor.asia.trade.R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).hideLoading()
            }
            5 -> (target as View).setBackgroundResource(com.symetor.asia.resource.R.color.resource_color_00_00)
            else -> {
                val view = target as PositionStockView
                view.loadPositions(true)
            }
        }
    }
}

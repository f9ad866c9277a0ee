/*
 * Sealed set of trading statuses, each mapped to a message string resource. Market-wide statuses
 * sit at the top level.
 */
package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * Statuses compare by identity, so each status is a singleton object.
 */
sealed class MarketStatusError(
        @StringRes open val messageRes: Int
) {
    object MarketClosed : MarketStatusError(R.string.trade_market_closed)

    object NoPermission : MarketStatusError(R.string.trade_sh_market_no_permission)

    /**
     * This group holds the per-stock statuses that MarketStatusChecker.isStockUnavailable tests.
     */
    sealed class StockStatusError(@StringRes override val messageRes: Int) : MarketStatusError(messageRes) {

        object Delisted : StockStatusError(R.string.resource_common_delist)

        object HaltTrade : StockStatusError(R.string.resource_common_halt_trade)

        object WaitIpo : StockStatusError(R.string.resource_common_wait_ipo)

        object SuspendedIpo : StockStatusError(R.string.resource_common_suspended_ipo)

    }
}

package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * Statuses compare by identity, so always add and test the shared Instance values.
 */
sealed class MarketStatusError(
        @StringRes open val messageRes: Int
) {
    class MarketClosed(override val messageRes: Int) : MarketStatusError(messageRes) {
        companion object {
            @JvmStatic
            val Instance = MarketClosed(R.string.trade_market_closed)
        }
    }

    class NoPermission(override val messageRes: Int) : MarketStatusError(messageRes) {
        companion object {
            @JvmStatic
            val Instance = NoPermission(R.string.trade_sh_market_no_permission)
        }
    }

    /**
     * These are exactly the four statuses isStockUnavailable checks.
     */
    sealed class StockStatusError(@StringRes override val messageRes: Int) : MarketStatusError(messageRes) {

        class Delisted(override val messageRes: Int) : StockStatusError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = Delisted(R.string.resource_common_delist)
            }
        }

        class HaltTrade(override val messageRes: Int) : StockStatusError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = HaltTrade(R.string.resource_common_halt_trade)
            }
        }

        class WaitIpo(override val messageRes: Int) : StockStatusError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = WaitIpo(R.string.resource_common_wait_ipo)
            }
        }

        class SuspendedIpo(override val messageRes: Int) : StockStatusError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = SuspendedIpo(R.string.resource_common_suspended_ipo)
            }
        }

    }
}

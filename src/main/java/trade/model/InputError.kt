package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * Errors compare by identity. Collections and contains checks must use each Instance, not a new
 * object with the same resource.
 */
sealed class InputError(@StringRes open val messageRes: Int){

    class StockCodeEmpty(override val messageRes: Int) : InputError(messageRes) {
        companion object {
            @JvmStatic
            val Instance = StockCodeEmpty(R.string.trade_input_stock_code_please)
        }
    }

    class TimeoutError(override val messageRes: Int) : InputError(messageRes) {
        companion object {
            @JvmStatic
            val Instance = TimeoutError(R.string.resource_text_request_time_out)
        }
    }

    /**
     * Groups the price input errors so they can be matched with is PriceError.
     */
    sealed class PriceError(@StringRes override val messageRes: Int) :
        InputError(messageRes) {

        class PriceEmpty(override val messageRes: Int) : PriceError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = PriceEmpty(R.string.trade_input_stock_price_please)
            }
        }

        class MinPriceExceed(override val messageRes: Int) : PriceError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = MinPriceExceed(R.string.trade_min_price_exceed)
            }
        }

        class MinPriceEmpty(override val messageRes: Int) : PriceError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = MinPriceEmpty(R.string.trade_input_min_price_please)
            }
        }

        class StopLossPriceEmpty(override val messageRes: Int) : PriceError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = StopLossPriceEmpty(R.string.trade_input_stop_loss_price_please)
            }
        }
    }

    /**
     * Groups the amount input errors so they can be matched with is AmountError.
     */
    sealed class AmountError(@StringRes override val messageRes: Int) :
        InputError(messageRes) {

        class AmountNull(override val messageRes: Int) : AmountError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = AmountNull(R.string.trade_input_amount_can_not_be_null)
            }
        }

        class AmountZero(override val messageRes: Int) : AmountError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = AmountZero(R.string.trade_input_amount_can_not_be_zero)
            }
        }

        class OddStockError(override val messageRes: Int) : InputError(messageRes) {
            companion object {
                @JvmStatic
                val Instance = OddStockError(R.string.trade_input_odd_stock)
            }
        }
    }

}

/*
 * Sealed hierarchy of input validation errors, each a singleton with a message string resource.
 * The nested PriceError and AmountError groups let callers branch on the category with is-checks
 * while still matching individual objects.
 */
package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * Errors compare by identity. Collections and contains checks use the singleton objects, not a new
 * object with the same resource.
 */
sealed class InputError(@StringRes open val messageRes: Int){

    object StockCodeEmpty : InputError(R.string.trade_input_stock_code_please)

    object TimeoutError : InputError(R.string.resource_text_request_time_out)

    /**
     * The override passes the same resource id up to InputError, so messageRes reads the same
     * through either type.
     */
    sealed class PriceError(@StringRes override val messageRes: Int) :
        InputError(messageRes) {

        object PriceEmpty : PriceError(R.string.trade_input_stock_price_please)

        object MinPriceExceed : PriceError(R.string.trade_min_price_exceed)

        object MinPriceEmpty : PriceError(R.string.trade_input_min_price_please)

        object StopLossPriceEmpty : PriceError(R.string.trade_input_stop_loss_price_please)
    }

    sealed class AmountError(@StringRes override val messageRes: Int) :
        InputError(messageRes) {

        object AmountNull : AmountError(R.string.trade_input_amount_can_not_be_null)

        object AmountZero : AmountError(R.string.trade_input_amount_can_not_be_zero)

        object OddStockError : AmountError(R.string.trade_input_odd_stock)
    }

}

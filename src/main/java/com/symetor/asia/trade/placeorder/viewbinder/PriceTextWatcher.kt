/*
 * Forwards each text change from a price input to the binder's trade view model: type 0 feeds
 * changeStockPrice, any other value feeds changeStopLossMinPrice. Before forwarding non-empty
 * text, it clears that field's empty-price errors and MinPriceExceed, so they disappear as soon as
 * the user types.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import android.text.Editable
import android.text.TextWatcher

import trade.model.InputError

// Watches either the stock price input or the stop-loss minimum price input, chosen by [type].
class PriceTextWatcher : TextWatcher {

    val binder: PlaceOrderPriceViewBinder
    val type: Int

    constructor(binder: PlaceOrderPriceViewBinder, type: Int) {
        this.binder = binder
        this.type = type
    }

    override fun afterTextChanged(editable: Editable?) {
        val any = when (type) {
            TYPE_EDIT_PRICE -> {}
            else -> {}
        }
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        val any = when (type) {
            TYPE_EDIT_PRICE -> {}
            else -> {}
        }
    }

    /**
     * Both branches forward the sequence even when it is null or empty, so the view model also
     * learns of a cleared field; only the error clearing is skipped then.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        when (type) {
            TYPE_EDIT_PRICE -> {
                // Example: typing "1" into an empty stock price field clears PriceEmpty,
                // StopLossPriceEmpty and MinPriceExceed, then calls changeStockPrice with "1".
                if (!(sequence == null || sequence.isEmpty())) {
                    binder.tradeViewModel.clearTargetInteractiveError(InputError.PriceError.PriceEmpty)
                    binder.tradeViewModel.clearTargetInteractiveError(InputError.PriceError.StopLossPriceEmpty)
                    binder.tradeViewModel.clearTargetInteractiveError(InputError.PriceError.MinPriceExceed)
                }
                binder.tradeViewModel.changeStockPrice(sequence)
            }
            else -> {
                if (!(sequence == null || sequence.isEmpty())) {
                    binder.tradeViewModel.clearTargetInteractiveError(InputError.PriceError.MinPriceEmpty)
                    binder.tradeViewModel.clearTargetInteractiveError(InputError.PriceError.MinPriceExceed)
                }
                binder.tradeViewModel.changeStopLossMinPrice(sequence)
            }
        }
    }

    fun checkEditable(editable: Editable?) {
    }

    fun checkChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    fun formatEditable(editable: Editable?) {
    }

    fun formatChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    companion object {
        const val TYPE_EDIT_PRICE = 0
    }

}

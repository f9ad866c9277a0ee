/*
 * Connects a repeating plus button to the trade view-model. Type 0 raises the stock price and any
 * other type raises the stop-loss minimum price, while a press only moves focus to the input.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import com.symetor.asia.resource.widget.RepeatingButton
import com.symetor.asia.resource.widget.keyboard.StockOrderKeyboardEditText

class PlusRepeatListener(
    val input: StockOrderKeyboardEditText,
    val binder: PlaceOrderPriceViewBinder,
    val type: Int = 0 // 常量来区分不同类型的逻辑
) : RepeatingButton.RepeatingButtonListener {
    override fun onRepeat(button: RepeatingButton) {
        when (type) {
            0 -> binder.tradeViewModel.plusStockPrice()
            else -> binder.tradeViewModel.plusStopLossMinPrice()
        }
    }

    /**
     * Release also increments, so each release adds one more step after any repeats already fired.
     */
    override fun onRelease(button: RepeatingButton) {
        when (type) {
            0 -> binder.tradeViewModel.plusStockPrice()
            else -> binder.tradeViewModel.plusStopLossMinPrice()
        }
    }

    override fun onPress(button: RepeatingButton) {
        input.requestFocus()
    }
}

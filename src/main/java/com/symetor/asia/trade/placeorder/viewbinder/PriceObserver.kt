/*
 * Observes one of two view-model streams, chosen by type. Type 0 resets both price inputs to three
 * digits on every stock change. Any other type colors the price and minimum-price frames red or
 * back to the skin color, based on the current input errors.
 */
package com.symetor.asia.trade.placeorder.viewbinder

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import cn.belnorex.ui.core.roundview.RoundFrameLayout
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.trade.R
import trade.model.InputError
import trade.model.InputErrorState
import trade.model.PlaceOrderStockBean

class PriceObserver(
    val holder: PlaceOrderPriceViewBinder.ViewHolder,
    val type: Int = 0 // 使用参数区分逻辑
) : Observer<Any> {
    override fun onChanged(value: Any?) {
        when (type) {
            // The type 0 cast is unchecked in kind, so a value that is neither null nor a
            // PlaceOrderStockBean throws. The other branch uses a safe cast, so a mismatched value
            // becomes null and changes nothing.
            0 -> handlePriceObserver(value as PlaceOrderStockBean?)
            else -> handleErrorStateObserver(value as? InputErrorState?)
        }

    }

    /**
     * The value is not read: every emission, including null, sets three digits on both inputs.
     */
    fun handlePriceObserver(value: PlaceOrderStockBean?) {
        holder.priceInput.setDigits(3)
        holder.minPriceInput.setDigits(3)
    }

    fun handleErrorStateObserver(inputErrorState: InputErrorState?) {
        val context = holder.itemView.context
        val priceFrame: RoundFrameLayout = holder.priceBackground
        val minPriceFrame: RoundFrameLayout = holder.minPriceBackground
        // A null state or null error set leaves both frames with their previous colors.
        inputErrorState?.errors?.also {
            // Each frame is judged on its own. For example, errors holding only MinPriceExceed
            // restore the price frame and turn the minimum-price frame red.
            if (it.contains(InputError.PriceError.PriceEmpty) || it.contains(InputError.PriceError.StopLossPriceEmpty)) {
                priceFrame.delegate.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.resource_color_26_ff5a50
                    )
                )
            } else {
                // If the skin lookup returns null, the frame keeps its current color, which can
                // still be red from an earlier error.
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let {
                    priceFrame.delegate.setBackgroundColor(it)
                }
            }
            if (it.contains(InputError.PriceError.MinPriceEmpty) || it.contains(InputError.PriceError.MinPriceExceed)) {
                minPriceFrame.delegate.setBackgroundColor(
                    ContextCompat.getColor(
                        context, R.color.resource_color_26_ff5a50
                    )
                )
            } else {
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_scale2_f0f2f5")?.let {
                    minPriceFrame.delegate.setBackgroundColor(it)
                }
            }
        }
    }
}

/*
 * Three order-side filter choices (all, buy and sell), each overriding stringResId with its label
 * resource.
 */
package trade.order

import com.symetor.asia.trade.R

sealed class OrderSideFilter(final override val stringResId: Int) : OrderFilter(stringResId) {
    object AllSidesFilter : OrderSideFilter(R.string.trade_all_order)
    object BuySideFilter : OrderSideFilter(R.string.trade_buy)
    object SellSideFilter : OrderSideFilter(R.string.trade_sell)
}

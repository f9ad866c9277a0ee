/*
 * Three order-scope filter choices, each overriding stringResId with its label and passing it to
 * OrderFilter.
 */
package trade.order

import com.symetor.asia.trade.R

sealed class OrderScopeFilter(final override val stringResId: Int) : OrderFilter(stringResId) {
    object AllOrdersScope : OrderScopeFilter(R.string.trade_all_order)
    object HgOrdersScope : OrderScopeFilter(R.string.trade_hg_order)
    object HkOrdersScope : OrderScopeFilter(R.string.trade_hk_order)
}

/*
 * Lists the thirteen order-table columns as singletons, each carrying the string resource id for
 * its label. Because the class is sealed, a when over OrderColumn can be exhaustive without an
 * else branch.
 */
package trade.order

import com.symetor.asia.trade.R

sealed class OrderColumn(stringResId: Int) {
    object OrderNumberColumn : OrderColumn(R.string.trade_text_order_num)
    object DirectionColumn : OrderColumn(R.string.trade_text_order_direction)
    object OrderTypeColumn : OrderColumn(R.string.trade_text_order_type)
    object PriceColumn : OrderColumn(R.string.trade_order_price_short)
    object StopLossPriceColumn : OrderColumn(R.string.trade_stop_loss_price)
    object MinSellPriceColumn : OrderColumn(R.string.trade_min_sell_price)
    object CommissionColumn : OrderColumn(R.string.trade_text_order_commission_amount)
    object FinalPriceColumn : OrderColumn(R.string.trade_final_price)
    object FinalAmountColumn : OrderColumn(R.string.trade_text_order_final_amount)
    object FinalMoneyColumn : OrderColumn(R.string.trade_text_order_final_money)
    object ExpirationDateColumn : OrderColumn(R.string.trade_text_order_expiration_date)
    object OrderTimeColumn : OrderColumn(R.string.trade_text_order_time)
    object AccountColumn : OrderColumn(R.string.trade_text_account)

    /**
     * A plain read-only copy of the constructor argument; OrderColumn does not extend OrderFilter.
     */
    val stringResId = stringResId

}

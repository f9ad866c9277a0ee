package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * No subclass overrides equals, so equality is identity. Each subclass is a singleton object, so == and
 * set lookups match.
 */
sealed class OrderType(
    @StringRes val labelRes: Int,
    val code: String
) {

    object OrderTypeLimit : OrderType(R.string.trade_order_type_limit, "LMT")

    object OrderTypeElo : OrderType(R.string.trade_order_type_enhance, "ELO")

    object OrderTypeSpecialLimit : OrderType(R.string.trade_order_type_special_limit, "SLO")

    object OrderTypeMarket : OrderType(R.string.trade_order_type_moo, "MKT")

    object OrderTypeAlo : OrderType(R.string.trade_order_type_alo, "ALO")

    object OrderTypeStopLoss : OrderType(R.string.trade_order_type_stop_loss, "SLS")

}

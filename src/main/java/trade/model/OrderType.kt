package trade.model

import androidx.annotation.StringRes

import com.symetor.asia.trade.R

/**
 * No subclass overrides equals, so equality is identity. Use the shared Instance values so == and
 * set lookups match.
 */
sealed class OrderType(
    @StringRes val labelRes: Int,
    val code: String
) {

    class OrderTypeLimit(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeLimit(R.string.trade_order_type_limit, "LMT")
        }
    }

    class OrderTypeElo(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeElo(R.string.trade_order_type_enhance, "ELO")
        }
    }

    class OrderTypeSpecialLimit(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeSpecialLimit(R.string.trade_order_type_special_limit, "SLO")
        }
    }

    class OrderTypeMarket(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeMarket(R.string.trade_order_type_moo, "MKT")
        }
    }

    class OrderTypeAlo(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeAlo(R.string.trade_order_type_alo, "ALO")
        }
    }

    class OrderTypeStopLoss(labelRes: Int, code: String) : OrderType(labelRes, code) {
        companion object {
            @JvmStatic
            val Instance = OrderTypeStopLoss(R.string.trade_order_type_stop_loss, "SLS")
        }
    }

}

package trade.model

/**
 * The answer of an order preview (PlaceHkOrderResp / PlaceShOrderResp, or built locally for an
 * amendment), as the confirm dialog shows it: the estimated order value, the currency, the price
 * and stop-loss price as shown, the quantity, the flags of the two extra hints, and the estimated
 * fees (supportFeeSummary tells whether the answer carried them).
 */
class OrderFormBean(
    val orderValue: String,
    val currency: String,
    val price: String,
    val stopLossPrice: String,
    val quantity: Long,
    val isReferencePriceUnavailable: Boolean,
    val isNegativeSellWarning: Boolean,
    val supportFeeSummary: Boolean,
    val feeSummary: List<Any>
)

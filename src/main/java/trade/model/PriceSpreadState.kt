/*
 * Mutable price spread values. isValid starts false and rangeBean starts as a default-constructed
 * bean.
 */
package trade.model

import com.symetor.asia.middleware.model.PriceSpreadRangeBean

import java.math.BigDecimal

class PriceSpreadState {
    var minPrice: BigDecimal? = null
    var rangeBean: PriceSpreadRangeBean = PriceSpreadRangeBean()
    var spread: BigDecimal? = null
    var isValid: Boolean = false
    var unit: String? = null
}

/*
 * Mutable fields of one order being placed. Every input starts null except orderType, which
 * defaults to OrderTypeAlo.
 */
package trade.model

import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.trade.confirmdialog.bean.HelpLink
import com.symetor.asia.trade.helper.TradeHelper

class PlaceOrderState {
    var accountType: TradeAccountType? = null
    var marketType: String? = null
    var stockCode: String? = null
    var stockName: String? = null
    var price: String? = null
    var quantity: String? = null
    var orderType: OrderType = OrderType.OrderTypeAlo
    var remark: String? = null
    /**
     * Read from TradeHelper once, when this state is constructed.
     */
    val confirmBean: HelpLink = TradeHelper.nextStepLinkBean
}

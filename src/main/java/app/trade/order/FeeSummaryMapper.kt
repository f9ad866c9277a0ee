package app.trade.order

import com.symetor.asia.network.model.trade.resp.OrderFeeItem
import com.symetor.asia.trade.confirmdialog.bean.FeeItem
import trade.fee.TradeFeeLabels

/**
 * Turns the estimated fees of an order preview (its feeList) into the fee rows of the confirm
 * dialog. A place-order state holds one as its requestModel; the mappers of the preview answer
 * (PlaceShOrderResp, PlaceHkOrderResp → OrderFormBean) use buildFeeSummary.
 */
class FeeSummaryMapper {

    companion object {
        /**
         * (whether the answer carries a fee summary, the fee rows). A fee type the app knows is
         * shown under its own label, any other under the type text the server sent; the value is
         * "currency fee".
         */
        @JvmStatic
        fun buildFeeSummary(feeList: List<OrderFeeItem>?): Pair<Boolean, List<FeeItem>> {
            if (feeList.isNullOrEmpty()) {
                return Pair(false, emptyList())
            }
            val rows = feeList.map {
                val labelRes = TradeFeeLabels.feeLabels[it.type]
                FeeItem(
                    if (labelRes == null) it.type.orEmpty() else null,
                    labelRes ?: 0,
                    "${it.currency.orEmpty()} ${it.fee.orEmpty()}"
                )
            }
            return Pair(true, rows)
        }
    }
}

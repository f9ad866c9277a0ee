package app.trade.order

import app.handlers.CallbackDispatcher
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.trade.req.PlaceOrderReq
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers

/**
 * The second step of a Hong Kong order, run with the result of the first step (the "channelid"
 * request): sends the order preview (PlaceOrderReq, act reqATC) — market and stop-loss orders to
 * BS_AddMKT.do, the other types to BS_Add.do — and gives the preview payload (PlaceHkOrderResp).
 */
class HkOrderSubmitter(
    private val orderType: String,
    private val orderOperator: String,
    private val coreAccountNum: String,
    private val accountNum: String,
    private val stockCode: String,
    private val stockPrice: String?,
    private val quantity: String,
    private val stopLossPrice: String?,
    private val expiryDate: String?,
    private val isDay: String,
    private val channelId: String
) : Function<Any, SingleSource<Any>> {

    override fun apply(firstStep: Any): SingleSource<Any> {
        val request = PlaceOrderReq(
            coreAccountNum, accountNum, stockCode, orderType, stockPrice, quantity,
            stopLossPrice, expiryDate, null, orderOperator, isDay, channelId
        )
        val api = ApiProviders.ccbaTradeProvider
        val response = when (orderType) {
            "MKT", "SLS" -> api.placeHkMarketOrder(request)
            else -> api.placeHkOrder(request)
        }
        return SingleFlatMap(
            response.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            CallbackDispatcher(10)
        )
    }
}

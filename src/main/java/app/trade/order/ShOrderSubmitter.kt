package app.trade.order

import app.handlers.CallbackDispatcher
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.trade.req.PlaceShOrderReq
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers

/**
 * The second step of a Shanghai (northbound) order, run once the first step succeeded: sends the
 * order preview (PlaceShOrderReq, act reqATC) to STSHTrading's BS_Add.do and gives the preview
 * payload (PlaceShOrderResp).
 */
class ShOrderSubmitter(
    private val orderOperator: String,
    private val accountNum: String,
    private val stockCode: String,
    private val stockPrice: String,
    private val quantity: String,
    private val qr: String
) : Function<Any, SingleSource<Any>> {

    override fun apply(firstStep: Any): SingleSource<Any> {
        val request = PlaceShOrderReq(accountNum, stockCode, stockPrice, quantity, orderOperator, qr)
        return SingleFlatMap(
            ApiProviders.ccbaTradeProvider.placeShOrder(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            CallbackDispatcher(10)
        )
    }
}

package amendrequest

import app.handlers.CallbackDispatcher
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.trade.req.MakeAmendReq
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal

/**
 * The second step of an amendment, run once the pre-amend check (reqA) succeeded: sends the new
 * price and quantity (MakeAmendReq, act reqAC) for the order and gives the answer's payload.
 */
class AmendOrderRequest(
    private val refNumber: String,
    private val orderIndex: String,
    private val price: String,
    private val amount: String,
    private val filledAmount: String,
    private val quantity: BigDecimal
) : Function<Any, SingleSource<Any>> {

    override fun apply(preAmend: Any): SingleSource<Any> {
        val request = MakeAmendReq(refNumber, orderIndex, price, amount, filledAmount, quantity.toPlainString())
        return SingleFlatMap(
            ApiProviders.ccbaTradeProvider.makeAmend(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()),
            CallbackDispatcher(10)
        )
    }
}

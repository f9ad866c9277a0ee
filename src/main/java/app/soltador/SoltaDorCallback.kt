/*
 * Reactive consumer whose type gives its role: type 0 receives a successful response, any other
 * type an error. On success the view model's status becomes Success and the response is passed to
 * handleResponse. On failure the status becomes Failed, carrying the error, and the error is
 * logged.
 */
package app.soltador

import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.ahstock.SoltaDorViewModel
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.network.model.market.SoltaDorResp
import io.reactivex.functions.Consumer

class SoltaDorCallback(
    val viewModel: SoltaDorViewModel,
    val type: Int,
) : Consumer<Any> {
    override fun accept(result: Any) {
        // Type 0 expects an SoltaDorResp, any other type a Throwable; a mismatch throws
        // ClassCastException.
        when (type) {
            0 -> {
                val resp = result as SoltaDorResp
                val viewModel = viewModel
                viewModel.statusLiveData.value = Status.Success
                viewModel.handleResponse(resp)
            }
            else -> {
                val error = result as Throwable
                val viewModel = viewModel
                viewModel.statusLiveData.value = Status.Failed(error)

                // Concatenating the Throwable calls its toString, which gives the class name and,
                // if present, the message.
                val error2 = "get hot rank data failed, error = " + error
                Logs.error(error2)
            }
        }
    }
}

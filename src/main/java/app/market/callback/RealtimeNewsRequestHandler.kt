/*
 * Reports the start or the failure of a realtime news request for one category to the view model's
 * load status and to the log. The constructor's argument order picks the role. Category first
 * gives kind 0, the start handler, which ignores its input. View model first gives kind 1, which
 * expects a Throwable.
 */
package app.market.callback

import cn.belnorex.logger.Logs
import com.symetor.asia.information.realtime.viewmodel.RealtimeViewModel
import com.symetor.asia.middleware.model.Status
import io.reactivex.functions.Consumer

class RealtimeNewsRequestHandler private constructor(@JvmField val viewModel: RealtimeViewModel, @JvmField val categoryId: String, @JvmField val kind: Int) : Consumer<Any?> {

    constructor(viewModel: RealtimeViewModel, categoryId: String) : this(
        viewModel,
        categoryId,
        1
    )
    constructor(categoryId: String, viewModel: RealtimeViewModel) : this(
        viewModel,
        categoryId,
        0
    )

    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                Logs.info("start to query realtime news, categoryId = %s", categoryId)
                viewModel.loadStatus.value = Status.Loading
            }
            else -> {
                // The failure status carries the error, and the log records its message with the
                // category id.
                val e = t as Throwable
                viewModel.loadStatus.value = Status.Failed(e)
                Logs.error("query realtime news failed, categoryId = %s, error = %s", categoryId, e.message)
            }
        }
    }
}

/*
 * Reports the start or failure of the rumor news request to the shared view model's status, with a
 * log line for each.
 */
package com.symetor.asia.information.rumor

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.functions.Consumer

/**
 * Type 0 handles the subscription of a rumor news query, any other type handles its failure.
 */
internal class NewsLoadConsumer(
                                val viewModel: RumorNewsViewModel,
                                val type: Int
) : Consumer<Any> {

    /**
     * Type 0 ignores t; any other type casts t to Throwable, which throws if the stream passes
     * something else.
     */
    override fun accept(t: Any) {
        when (type) {
            0 -> {
                Logs.facade.info("start to query rumor news list data")
                viewModel.status.value = Status.Loading
            }
            else -> {
                val error = t as Throwable
                viewModel.status.value = Status.Failed(error)
                Logs.facade.error("query rumor news list data failed, error = %s", error.message)
            }
        }
    }
}

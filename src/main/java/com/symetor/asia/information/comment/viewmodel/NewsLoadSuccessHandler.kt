/*
 * Updates the newest-news status when a query is subscribed or fails, as chosen by the action code
 * given at construction.
 */
package com.symetor.asia.information.comment.viewmodel

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.Status
import io.reactivex.functions.Consumer

class NewsLoadSuccessHandler(
    private val viewModel: NewestNewsViewModel,
    private val action: Int
) : Consumer<Any?> {

    override fun accept(result: Any?) {
        when (action) {
            // 0: the query was subscribed
            0 -> {
                Logs.info("start to query comment newest news list data")
                viewModel.statusLiveData.value = Status.Loading
            }
            // otherwise: the query failed with the given throwable
            else -> {
                // Any non-zero action expects a Throwable here; a value of another type makes this
                // cast throw.
                val error = result as Throwable
                viewModel.statusLiveData.value = Status.Failed(error)
                Logs.error("query comment newest news list data failed, error = %s", error.message)
            }
        }
    }
}

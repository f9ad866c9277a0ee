/*
 * Error consumer that casts its stored callback to a one-argument function and passes on the value
 * it receives, cast according to type.
 */
package com.symetor.asia.trade.orderstatus

import cn.belnorex.logger.Logs
import io.reactivex.functions.Consumer
import trade.model.NamedFlag

class CancelStepCallback(val type: Int, val callback: Function1<*, *>) : Consumer<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun accept(throwable: Any?) {
        val action = callback as (Any) -> Any?
        when (type) {
            // Type 0, used for the first cancel step, also logs the throwable before calling back.
            0 -> {
                Logs.errorWithThrowable("cancel order first step failed", throwable as Throwable)
                action.invoke(throwable)
            }
            1 -> {
                action.invoke(throwable as NamedFlag)
            }
            else -> {
                action.invoke(throwable as Throwable)
            }
        }
    }
}

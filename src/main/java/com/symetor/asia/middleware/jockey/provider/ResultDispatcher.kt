/*
 * Sends an Rx error to a callback, with the behaviour chosen by mode. As a Consumer, mode 0
 * replaces the error with an empty holdings JSON, mode 1 logs and then forwards it, and any other
 * mode forwards it as is.
 */
package com.symetor.asia.middleware.jockey.provider

import cn.belnorex.logger.Logs
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.middleware.model.HoldingResp
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import app.widget.JsonHelper

class ResultDispatcher(
    val mode: Int,
    val callback: Function1<Any?, Unit>
) : Consumer<Throwable>, Function<Throwable, Any> {
    override fun accept(t: Throwable) {
        when (mode) {
            0 -> {
                callback.invoke(JsonHelper.gson.toJson(HoldingResp(emptyList(), null)))
            }
            1 -> {
                Logs.appendError("get place order base info failed, error = $t")
                callback.invoke(t)
            }
            else -> {
                callback.invoke(t)
            }
        }
    }

    /**
     * As an error-mapping Function it always forwards the error, then returns a fallback value: an
     * empty StatusData for mode 3 and an empty string for any other mode.
     */
    override fun apply(t: Throwable): Any {
        return when (mode) {
            3 -> {
                callback.invoke(t)
                StatusData()
            }
            4 -> {
                callback.invoke(t)
                ""
            }
            else -> {
                callback.invoke(t)
                ""
            }
        }
    }
}

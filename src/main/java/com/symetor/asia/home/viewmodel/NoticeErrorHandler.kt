/*
 * Error consumer for the home notice request. It casts the value to Throwable, logs the message
 * unless mode is 0, disposes the shared CompositeDisposable so the request counts as finished, and
 * forwards the error.
 */
package com.symetor.asia.home.viewmodel

import cn.belnorex.logger.Logs
import io.reactivex.disposables.CompositeDisposable

class NoticeErrorHandler(
    private val disposable: CompositeDisposable,
    private val callback: (Throwable) -> Unit,
    private val mode: Int
) : io.reactivex.functions.Consumer<Any> {
    override fun accept(result: Any) {
        val error = result as Throwable
        when (mode) {
            0 -> {
                disposable.dispose()
                callback.invoke(error)
            }
            else -> {
                Logs.error("request home notice active list failed, error = ${error.message}")
                disposable.dispose()
                callback.invoke(error)
            }
        }
    }
}

/*
 * Error consumer for an Rx subscription. It casts the received value to Throwable, disposes the
 * shared CompositeDisposable so the request counts as finished, then passes the error to the
 * callback.
 */
package com.symetor.asia.home.viewmodel

import io.reactivex.disposables.CompositeDisposable

class DisposeErrorHandler(
    private val disposable: CompositeDisposable,
    private val callback: (Throwable) -> Unit,
    private val mode: Int
) : io.reactivex.functions.Consumer<Any> {
    override fun accept(result: Any) {
        val error = result as Throwable
        when (mode) {
            0 -> {
                disposable.dispose()
                callback(error)
            }
            else -> {
                disposable.dispose()
                callback(error)
            }
        }
    }
}

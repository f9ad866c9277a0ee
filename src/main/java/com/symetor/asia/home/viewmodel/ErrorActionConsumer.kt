/*
 * Sends a failure, received as an untyped value, on to errorAction. The integer type decides
 * whether the failure is logged first.
 */
package com.symetor.asia.home.viewmodel

import cn.belnorex.logger.Logs
import app.rx.functions.ResultConsumer

class ErrorActionConsumer(
    val type: Int,
    val errorAction: (Throwable) -> Unit
) : ResultConsumer {
    /**
     * Every branch casts to Throwable. Types 0 and 1 log before errorAction, 2 and 3 pass it
     * straight on.
     */
    override fun accept(o: Any?) {
        // A type outside 0 to 3 matches no branch, so the error is neither logged nor passed on.
        // In any branch, an argument that is not a Throwable throws ClassCastException.
        when (type) {
            0 -> {
                val error = o as Throwable
                Logs.error("home requestInqController failed show dialog, error = ${error.message}")
                errorAction.invoke(error)
            }

            1 -> {
                val error = o as Throwable
                Logs.error("home requestPortfolioInfoAndQuote failed show dialog, error = ${error.message}")
                errorAction.invoke(error)
            }

            2 -> {
                val error = o as Throwable
                errorAction.invoke(error)
            }

            3 -> {
                val error = o as Throwable
                errorAction.invoke(error)
            }

        }
    }
}

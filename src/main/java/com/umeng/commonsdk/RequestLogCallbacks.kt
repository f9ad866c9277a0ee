/*
 * One class serves many Rx callbacks, and the kind value fixes which behaviour runs: accept writes
 * a set log line, apply wraps a value in a Guava Optional or logs an error and yields absent, and
 * test passes only present Optionals.
 */
package com.umeng.commonsdk

import android.util.Log
import cn.belnorex.logger.Logs
import com.symetor.asia.network.model.DataPack
import com.google.common.base.Optional
import io.reactivex.functions.Consumer
import app.rx.functions.Mapper
import app.rx.functions.Filter

// kind selects which of the shared callback behaviours runs
class RequestLogCallbacks(val kind: Int) : Consumer<Any>, Mapper<Any, Any>, Filter<Any> {
    /**
     * Any kind not listed here, including those handled in apply, falls to the else branch's
     * success message.
     */
    override fun accept(t: Any) {
        when (kind) {
            // Kinds that cast t to Throwable fail with ClassCastException if handed anything else;
            // some log the whole throwable, others only its message, which prints as null when
            // absent.
            1 -> Logs.error("query quote info failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            3 -> Logs.info("query index detail success", *arrayOfNulls<Any>(0))
            4 -> Logs.error("get stock info reminder error, error = " + (t as Throwable).message, *arrayOfNulls<Any>(0))
            5 -> Logs.error("get stock stock ipo info error, error = " + (t as Throwable).message, *arrayOfNulls<Any>(0))
            10 -> Logs.info("AppLanguageMonitor receive app language change", *arrayOfNulls<Any>(0))
            11 -> Logs.info("start to query portfolio info", *arrayOfNulls<Any>(0))
            12 -> Logs.info("query portfolio buy power success", *arrayOfNulls<Any>(0))
            13 -> Logs.info("start confirm amend", *arrayOfNulls<Any>(0))
            14 -> Logs.info("start to query today order", *arrayOfNulls<Any>(0))
            15 -> Logs.info("query today order failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            16 -> Logs.info("query portfolio quote info failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            17 -> Logs.info("pre amend success", *arrayOfNulls<Any>(0))
            19 -> Logs.error("make amend failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            20 -> Logs.error("get hk place order base info failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            21 -> Logs.info("start to query portfolio margin trade detail", *arrayOfNulls<Any>(0))
            22 -> Logs.info("quest history order second step to get order list success", *arrayOfNulls<Any>(0))
            23 -> Logs.info("confirm order success", *arrayOfNulls<Any>(0))
            24 -> Logs.info("make hk order success", *arrayOfNulls<Any>(0))
            26 -> Logs.error("pre sh order request failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            27 -> Logs.error("confirm order failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            28 -> Logs.error("pre hk order request failed, error = " + (t as Throwable), *arrayOfNulls<Any>(0))
            else -> Logs.info("get sh place order base info success", *arrayOfNulls<Any>(0))
        }
    }

    /**
     * Kinds 2 and 6 wrap the value, 7 and 9 log an error and return an absent Optional instead of
     * rethrowing, and every other kind returns Unit.
     */
    override fun apply(t: Any): Any {
        return when (kind) {
            2 -> Optional.of(t)
            6 -> Optional.of(DataPack(t))
            7 -> {
                // The %s placeholder is filled from the error message passed as the varargs
                // argument.
                Logs.error("request quotes info from cache failed, error = %s", (t as Throwable).message)
                Optional.absent<Any>()
            }
            9 -> {
                Logs.error("get index quote info from cache failed, error = %s", (t as Throwable).message)
                Optional.absent<Any>()
            }
            18 -> Unit
            else -> Unit
        }
    }

    /**
     * The cast admits only Optional inputs, so absent results from kinds 7 and 9 are dropped here.
     */
    override fun test(result: Any): Boolean {
        return (result as Optional<*>).isPresent
    }

    companion object {

        /**
         * Writes to Android's log under the given tag, with the error's string form appended
         * straight after the message and no separator.
         */
        @JvmStatic
        fun logError(message: String, tag: String, error: Throwable) {
            Log.e(tag, message + error)
        }
    }
}

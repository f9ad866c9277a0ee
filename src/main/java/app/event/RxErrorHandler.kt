/*
 * Sorts an error passed to this consumer by type. IOException and InterruptedException are
 * dropped. NullPointerException, IllegalArgumentException and IllegalStateException go to the
 * current thread's uncaught-exception handler. An unimplemented onError is logged with its cause,
 * and anything else is logged as received.
 */
package app.event

import cn.belnorex.logger.Logs
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.exceptions.UndeliverableException
import app.rx.functions.ResultConsumer
import java.io.IOException

class RxErrorHandler : ResultConsumer {
    override fun accept(throwable: Any) {
        // The argument must be a Throwable, or this cast throws ClassCastException.
        var e: Throwable? = throwable as Throwable
        if (e is UndeliverableException) {
            // Only one level of wrapping is removed, so the checks below see the inner cause
            // rather than the wrapper.
            e = e.cause
        }
        if (e is IOException || e is InterruptedException) {
            return
        }
        if (e is NullPointerException || e is IllegalArgumentException) {
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
            return
        }
        if (e is IllegalStateException) {
            Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
            return
        }
        if (e is OnErrorNotImplementedException) {
            // Logs only the cause, not the wrapper itself.
            Logs.d("RxJavaErrorHandler OnErrorNotImplementedException: %s", e.cause)
            return
        }

        Logs.d(e!!, "RxJavaErrorHandler undeliverable exception received, not sure what to do")
    }
}

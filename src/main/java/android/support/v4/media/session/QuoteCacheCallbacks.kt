package android.support.v4.media.session

import app.rx.functions.ResultConsumer
import app.rx.functions.ResultMapper
import app.rx.functions.ResultPredicate
import cn.belnorex.logger.Logs
import com.google.common.base.Optional

/**
 * Shared Rx callbacks of the quote and brief screens (a switch-lambda class).
 * The kind (the number callers pass) selects the body: cache-then-network chains wrap a response in an
 * Optional, turn a failed cache read into an absent value, let only present values through and
 * unwrap them; the others log.
 */
class QuoteCacheCallbacks(private val kind: Int) : ResultMapper, ResultConsumer, ResultPredicate {

    override fun apply(t: Any?): Any {
        return when (kind) {
            8, 10, 11, 14, 20, 22 -> Optional.of(t!!)
            // The hot rank snapshot's failure becomes an absent value (onErrorReturn).
            13 -> Optional.absent<Any>()
            // The remaining kinds unwrap a present Optional.
            else -> (t as Optional<*>).get()
        }
    }

    override fun test(t: Any?): Boolean {
        return when (kind) {
            // Only a present Optional passes.
            else -> (t as Optional<*>).isPresent
        }
    }

    override fun accept(t: Any?) {
        when (kind) {
            7 -> Logs.facade.info("load local recommend records success")
            25 -> Logs.facade.info("query market quotes from cache success")
            else -> Logs.facade.error("query hgt quotes from cache failed, error = ${(t as Throwable).message}")
        }
    }
}

package androidx.appcompat.graphics.drawable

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
class CacheChainCallbacks(private val kind: Int) : ResultMapper, ResultConsumer, ResultPredicate {

    override fun apply(t: Any?): Any {
        return when (kind) {
            7, 8, 11, 18, 21, 26, 28 -> Optional.of(t!!)
            20 -> {
                Logs.facade.error("query hgt quotes from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            29 -> {
                Logs.facade.error("query concept rank from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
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
            else -> Logs.facade.error("load local recommend records failed, error = ${(t as Throwable).message}")
        }
    }
}

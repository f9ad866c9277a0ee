package android.support.v4.media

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
class BriefCacheCallbacks(private val kind: Int) : ResultMapper, ResultConsumer, ResultPredicate {

    override fun apply(t: Any?): Any {
        return when (kind) {
            15 -> Optional.of(t!!)
            12 -> {
                Logs.facade.error("query operating status from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            16 -> {
                Logs.facade.error("query share splits from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            17 -> {
                Logs.facade.error("query company executives from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            22 -> {
                Logs.facade.error("query finance detail from cache failed, error = ${(t as Throwable).message}")
                Optional.absent<Any>()
            }
            26 -> {
                Logs.facade.error("query market quotes from cache failed, error = ${(t as Throwable).message}")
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
            24 -> Logs.facade.info("query hgt quotes from cache success")
            else -> Logs.facade.error("query market quotes from cache failed, error = ${(t as Throwable).message}")
        }
    }
}

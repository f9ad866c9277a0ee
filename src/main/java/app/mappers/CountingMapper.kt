package app.mappers

import app.rx.functions.Mapper
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counts the values that pass through [counter]; [kind] picks what happens to them.
 *
 * Kind 26 is the error step of a retryWhen handler: each failed attempt is counted, and once
 * [MAX_RETRIES] retries have been made the error is rethrown, which ends the retries with it;
 * before that the error passes on and the handler schedules the next attempt.
 */
class CountingMapper(private val counter: AtomicInteger, private val kind: Int) : Mapper<Any?, Any?> {

    override fun apply(t: Any?): Any? {
        return when (kind) {
            26 -> {
                val error = t as Throwable
                if (counter.incrementAndGet() > MAX_RETRIES) {
                    throw error
                }
                error
            }
            else -> {
                counter.incrementAndGet()
                t
            }
        }
    }

    companion object {
        const val MAX_RETRIES = 3
    }
}

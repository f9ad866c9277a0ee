package mapper

import app.rx.functions.ResultPredicate
import com.google.common.base.Optional

/**
 * Filter of the hot rank cache-then-network stream (kind 4): lets only present results through,
 * so a failed snapshot read (an absent value) is dropped.
 */
class RankListMapper(private val kind: Int) : ResultPredicate {
    override fun test(t: Any?): Boolean {
        return (t as Optional<*>).isPresent
    }
}

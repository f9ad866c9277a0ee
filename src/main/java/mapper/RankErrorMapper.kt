package mapper

import app.rx.functions.ResultMapper
import com.google.common.base.Optional

/**
 * Map of the hot rank cache-then-network stream (kind 0): unwraps the present result that
 * RankListMapper let through.
 */
class RankErrorMapper(private val kind: Int) : ResultMapper {
    override fun apply(t: Any?): Any {
        return (t as Optional<*>).get()
    }
}

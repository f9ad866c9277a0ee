package app.chart

import com.google.common.collect.ImmutableMap

class CacheConfig {
    /**
     * Starts disabled, and entries stays null until assigned.
     */
    var enabled = false
    var entries: ImmutableMap<*, *>? = null

    /** The chart's colour resource ids by "default_color" / "up_color" / "down_color" (the entries). */
    @Suppress("UNCHECKED_CAST")
    val colors: Map<String, Int>
        get() = (entries as Map<String, Int>?) ?: emptyMap()
}

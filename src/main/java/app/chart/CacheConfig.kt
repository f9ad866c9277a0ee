package app.chart

import com.google.common.collect.ImmutableMap

class CacheConfig {
    /**
     * Starts disabled, and entries stays null until assigned.
     */
    var enabled = false
    var entries: ImmutableMap<*, *>? = null
}

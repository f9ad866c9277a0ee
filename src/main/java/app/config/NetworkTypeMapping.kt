package app.config

import com.google.common.collect.ImmutableBiMap

/**
 * A BiMap keeps both directions one-to-one, so no code may repeat.
 */
object NetworkTypeMapping {

    /**
     * Two-way mapping between NetworkUtil connection types and the app's own network type codes.
     */
    @JvmField
    val networkTypes: ImmutableBiMap<Int, Int> = ImmutableBiMap.of(
        -1, 1,
        0, 2,
        1, 3
    )
}

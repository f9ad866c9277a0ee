/*
 * Maps three news type names to codes 1 to 3, and codes back to names, in an immutable bimap.
 */
package app.tab

import com.google.common.collect.ImmutableBiMap

object NewsTypes {
    val NEWS_TYPES = ImmutableBiMap.of("recommend", 1, "choiceness", 2, "optional", 3)
}

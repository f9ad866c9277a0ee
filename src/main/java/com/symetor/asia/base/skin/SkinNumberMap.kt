/*
 * Two-way lookup between skin suffix strings and their skin numbers.
 */
package com.symetor.asia.base.skin

import com.google.common.collect.ImmutableBiMap

object SkinNumberMap {
    @JvmField
    val skinNumbers: ImmutableBiMap<String, Int> = ImmutableBiMap.of(
        "", 1,
        "_blue", 2,
        "_dark", 3
    )
}

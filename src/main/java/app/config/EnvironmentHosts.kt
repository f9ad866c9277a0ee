/*
 * Two-way mapping between lowercase environment keys and uppercase environment labels. Because it
 * is a BiMap, both the keys and the values must be unique.
 */
package app.config

import com.google.common.collect.ImmutableBiMap

object EnvironmentHosts {

    @JvmField
    val environmentHosts: ImmutableBiMap<String, String> = ImmutableBiMap.builder<String, String>()
        .put("qa", "QA")
        .put("sit_qa", "SIT")
        .put("uat", "UAT")
        .put("pl2", "PL2")
        .put("pl4", "PL4")
        .put("live", "PRD")
        .build()
}

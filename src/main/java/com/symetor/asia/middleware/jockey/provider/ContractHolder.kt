/*
 * Keeps the host contract so that providers and navigation tasks can reach its activity; every
 * kind stores the same value.
 */
package com.symetor.asia.middleware.jockey.provider

import com.symetor.asia.middleware.jockey.JockeyHost

/**
 * 基础方法提供器
 *
 * 持有宿主实例，以便于后续子提供器使用。
 */
class ContractHolder(hostContract: JockeyHost, kind: Int) {
    val hostContract: JockeyHost

    init {
        when (kind) {
            1 -> this.hostContract = hostContract
            2 -> this.hostContract = hostContract
            else -> this.hostContract = hostContract
        }
    }
}

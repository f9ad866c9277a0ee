/*
 * Wraps a response with a from-cache flag that defaults to false.
 */
package com.symetor.asia.network.model

class DataPack<out T>(
    val isGetFromCache: Boolean = false,
    val resp: T
) {
    constructor(resp: T) : this(false, resp)
}

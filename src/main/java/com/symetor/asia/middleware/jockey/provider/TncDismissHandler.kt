/*
 * Wraps an Int callback as a no-argument function that passes 0.
 */
package com.symetor.asia.middleware.jockey.provider

// 未得到结果时回调 0
internal class TncDismissHandler(private val callback: (Int) -> Unit) : Function0<Unit> {
    override fun invoke() {
        callback(0)
    }
}

/*
 * Ignores the Intent it receives and always passes code 1.
 */
package com.symetor.asia.middleware.jockey.provider

import android.content.Intent

// 页面返回结果时回调 1
internal class TncResultHandler(private val callback: (Int) -> Unit) : Function1<Intent, Unit> {
    override fun invoke(p1: Intent) {
        callback(1)
    }
}

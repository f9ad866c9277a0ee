/*
 * No-op error callback, used as the default failure handler of loadNews.
 */
package com.symetor.asia.home.viewmodel

internal object IgnoreErrorAction : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        // 默认不处理错误
    }
}

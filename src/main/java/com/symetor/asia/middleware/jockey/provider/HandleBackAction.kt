/*
 * A private handler for a String that does nothing with it.
 */
package com.symetor.asia.middleware.jockey.provider

/**
 * 默认的空返回事件处理
 */
private object HandleBackAction : Function1<String, Unit> {
    override fun invoke(it: String) {}
}

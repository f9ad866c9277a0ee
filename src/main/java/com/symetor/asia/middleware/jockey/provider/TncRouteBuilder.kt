/*
 * Configures a Postcard by storing the captured URL under the key "web.url".
 */
package com.symetor.asia.middleware.jockey.provider

import com.alibaba.android.arouter.facade.Postcard

// 初始化页面参数：web.url
internal class TncRouteBuilder(private val url: String) : Function1<Postcard, Unit> {
    override fun invoke(p1: Postcard) {
        p1.withString("web.url", url)
    }
}

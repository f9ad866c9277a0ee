/*
 * Carries the same cookie attributes as CookieInfo but without a url, and uses default equality.
 */
package com.symetor.asia.middleware.model

class JsPassportInfo (
    val name: String?,
    val value: String?,
    val expires: Long?,
    val isHTTPOnly:Int?,
    val path:String?,
    val maximumAge:Int?,
    val domain:String?
)

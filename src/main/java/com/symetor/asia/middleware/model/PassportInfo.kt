/*
 * Groups the uin, session and cipher strings with an optional list of JsPassportInfo cookies.
 */
package com.symetor.asia.middleware.model

class PassportInfo  (
    val uin: String?,
    val session: String?,
    val cipher: String?,
    val cookies: List<JsPassportInfo>?
)

package com.symetor.asia.middleware.model

/**
 * The news item a page asks to collect or uncollect.
 */
class NewsParam(
    val newsId: String?,
    val source: String?
)

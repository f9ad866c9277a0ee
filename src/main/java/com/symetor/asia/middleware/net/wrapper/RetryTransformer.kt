package com.symetor.asia.middleware.net.wrapper

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Resubscribes a failed request up to [times] more times before its error goes downstream.
 */
class RetryTransformer(private val times: Long) : SingleTransformer<Any, Any> {
    override fun apply(upstream: Single<Any>): SingleSource<Any> = upstream.retry(times)
}

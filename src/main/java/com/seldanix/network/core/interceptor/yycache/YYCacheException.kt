package com.seldanix.network.core.interceptor.yycache

import java.io.IOException

/**
 * A cache-only request found no usable cached response. It is an IOException, so OkHttp hands
 * it to the caller as a failed call.
 */
class YYCacheException(message: String) : IOException(message)

/*
 * Adds "ISTL-INFINITE-LOOP: 1" to every request. When the request host is found in
 * ServerUrlConfig.hostUrls, it also adds "X-Channel: 102".
 */
package interceptor

import com.symetor.asia.middleware.manager.ServerUrlConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 所有请求加上 ISTL-INFINITE-LOOP= 1 header参数
 * <p>
 * 指定域名的请求加上 X-Channel= 102 header参数
 */
class InfiniteLoopInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val hostUrls = ServerUrlConfig.hostUrls
        val host = request.url.host
        return if (hostUrls.contains(host)) {
            // header() replaces any value already set under these names instead of adding a
            // duplicate.
            val newBuilder = request.newBuilder()
                    .header("X-Channel", "102")
                    .header("ISTL-INFINITE-LOOP", "1")
            chain.proceed(newBuilder.build())
        } else {
            chain.proceed(request.newBuilder()
                    .header("ISTL-INFINITE-LOOP", "1")
                    .build())
        }
    }
}

/*
 * Removes every request header whose name starts with the internal prefix before the request goes
 * on, so it must run after interceptors that read such headers. Names are first gathered into a
 * case-insensitive set, so repeated names are removed once.
 */
package app.network.interceptor

import java.util.Collections
import java.util.TreeSet
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * <p>移除所有内部自定义的Header
 * <p>内部自定义的Header的fieldName以YY-Android-Internal-为前缀
 */
private const val INTERNAL_HEADER_PREFIX = "YY-Android-Internal-"

class InternalHeaderStripInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        request.headers.run {
            val headerNames = TreeSet<String>(String.CASE_INSENSITIVE_ORDER).run {
                for (i in 0 until request.headers.size) {
                    add(name(i))
                }
                Collections.unmodifiableSet(this)
            }

            var removed = false
            var builder: Request.Builder? = null
            for (headerName in headerNames) {
                // startsWith is case-sensitive, so only names spelled with the prefix exactly as
                // written match.
                if (headerName.startsWith(INTERNAL_HEADER_PREFIX)) {
                    removed = true
                    if (builder == null) {
                        builder = request.newBuilder()
                    }
                    builder.removeHeader(headerName)
                }
            }
            return chain.proceed(if (removed) builder!!.build() else request)
        }
    }
}

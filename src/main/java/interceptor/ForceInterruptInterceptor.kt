/*
 * Marked requests are stripped of their internal headers and then forwarded. Unless force
 * interrupt is turned off, each one gets a flag in a shared map while it is in flight. When the
 * response arrives, a flag that is missing (because interruptAll cleared the map) makes the
 * interceptor close the response and throw CcbaForceInterruptException. A flag that is still
 * present lets the response through.
 */
package interceptor

import cn.belnorex.logger.Logs
import com.symetor.asia.network.transformer.CcbaForceInterruptException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * 强制中断拦截
 */
class ForceInterruptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // Requests whose marker header is not exactly "true" pass through unchanged, internal
        // headers included.
        if ("true" != request.header(INTERNAL_CCBA_REQUEST)) {
            // 跳过
            return chain.proceed(request)
        }

        // A missing header counts as enabled; only the literal "false" turns interruption off.
        val forceInterruptEnable = "false" != request.header(INTERNAL_FORCE_INTERRUPT_ENABLE)

        // The internal headers are removed so they never reach the server.
        val builder: Request.Builder = request.newBuilder()
                .removeHeader(INTERNAL_CCBA_REQUEST)
                .removeHeader(INTERNAL_FORCE_INTERRUPT_ENABLE)

        val newRequest = builder.build()
        if (!forceInterruptEnable) {
            // 跳过
            return chain.proceed(newRequest)
        }

        // The shared counter gives each call a unique key, so concurrent requests never share a
        // flag.
        val requestCount = requestCounter.incrementAndGet()
        interruptFlags[requestCount] = true
        val response = try {
            chain.proceed(newRequest)
        } catch (e: IOException) {
            // On an I/O failure the key is dropped so the map holds no stale entry, and the error
            // is rethrown.
            interruptFlags.remove(requestCount)
            throw e
        }
        // A surviving entry yields true; null (cleared during proceed) becomes false, which leads
        // to close and throw.
        val interrupted = interruptFlags.remove(requestCount) ?: false
        if (interrupted) {
            return response
        } else {
            // 主动关闭response
            response.close()
            // 强制中断
            Logs.debug("ForceInterruptInterceptor interrupted：${newRequest.url}")
            throw CcbaForceInterruptException()
        }
    }

    object ForceInterruptHelper {
        /**
         * Clearing the map flags every in-flight request; requests started afterwards are
         * unaffected.
         */
        fun interruptAll() {
            Logs.debug("ForceInterruptInterceptor interruptAll")
            interruptFlags.clear()
        }
    }

    companion object {
        /**
         * 标记需要本拦截器处理的内部请求
         */
        val INTERNAL_CCBA_REQUEST = "YY-Android-Internal-Ccba-Request"

        /**
         * 开启强制中断
         */
        val INTERNAL_FORCE_INTERRUPT_ENABLE = "YY-Android-Internal-Force-Interrupt-Enable"

        private val interruptFlags = ConcurrentHashMap<Long, Boolean>()

        private val requestCounter = AtomicLong()
    }
}

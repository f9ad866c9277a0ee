/*
 * Lets in-flight calls be flagged as interrupted through a process-wide map. Unless the request
 * opts out by setting the internal header to "false", each call registers a new id mapped to TRUE,
 * proceeds, then removes its entry. If the entry no longer held TRUE at that point, the response
 * is closed and CcbaForceInterruptException is thrown instead.
 */
package app.network.interceptor;

import com.symetor.asia.network.transformer.CcbaForceInterruptException;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.jalvovia.HttpLogConfig;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ForceInterruptInterceptor implements Interceptor {

    /**
     * Static and public, so one map spans all instances and chains.
     */
    public static final ConcurrentHashMap<Long, Boolean> activeCalls = new ConcurrentHashMap<>();

    public static final AtomicLong callIds = new AtomicLong();

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String forceInterruptEnable = request.headers().get("YY-Android-Internal-Force-Interrupt-Enable");

        // The internal header is stripped before either branch, so the request passed on never
        // carries it.
        request = request
            .newBuilder()
            .removeHeader("YY-Android-Internal-Force-Interrupt-Enable")
            .build();

        if ("false".equals(forceInterruptEnable)) {
            return chain.proceed(request);
        }

        Long callId = callIds.incrementAndGet();

        Boolean value = Boolean.TRUE;


        /**
         * 把每次请求的callId作为key, value作为中断标志
         */
        activeCalls.put(callId, value);

        // 发起请求
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // A failed call drops its entry so that the map does not keep it.
            activeCalls.remove(callId);
            throw e;
        }

        // 尝试把key remove掉
        Boolean success = activeCalls.remove(callId);
        if (!value.equals(success)) {
            // 如果remove下来，发现key对应的value已经变了，那么抛出强制中断异常
            response.close();
            HttpLogConfig.logger.warn("ForceInterruptInterceptor interrupted：%s", request.url().toString());
            throw new CcbaForceInterruptException();
        }

        return response;
    }
}

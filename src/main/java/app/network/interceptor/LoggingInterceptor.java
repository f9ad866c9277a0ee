/*
 * Logs each request's URL without its query string, along with its X-requestid header, then passes
 * the request on unchanged.
 */
package app.network.interceptor;

import java.io.IOException;

import net.jalvovia.ApiServiceHolder;
import net.jalvovia.HttpLogConfig;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 打印请求基本参数 */
public final class LoggingInterceptor implements Interceptor {

    public ApiServiceHolder config;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // 打印
        String showUrl = config.getUnwrapUrl(request.url().toString());
        // Cuts at the first "?", so host/a?x=1 logs as host/a; a URL with no "?", or one that
        // starts with "?", is logged whole.
        int questionMarkIndex = showUrl.indexOf("?");
        if (questionMarkIndex > 0) {
            showUrl = showUrl.substring(0, questionMarkIndex);
        }
        HttpLogConfig.logger.info("request url: %s, request id: %s", showUrl, request.headers().get("X-requestid"));

        //-------------cost time----------------------//
        long start = System.currentTimeMillis();

        Response response = chain.proceed(request);

        long end = System.currentTimeMillis();
        return response;
    }
}

/*
 * Returns the stored request's X-requestid header on each get call, or null when that header is
 * absent.
 */
package app.network.interceptor;

import cn.belnorex.logger.StringSupplier;
import okhttp3.Request;

public final class RequestIdSupplier implements StringSupplier {

    public final Request request;

    public RequestIdSupplier(Request request) {
        this.request = request;
    }

    @Override
    public final String get() {
        return request.headers().get("X-requestid");
    }
}

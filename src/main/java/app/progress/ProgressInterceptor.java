/*
 * OkHttp interceptor that swaps in progress-reporting wrappers for the request body before sending
 * and for the response body after the reply arrives. Both wrappers share the same listener, so
 * upload and download progress arrive at one callback.
 */
package app.progress;

import app.barcode.DelegatingAdapter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;


public final class ProgressInterceptor implements Interceptor {
    /** 进度回调 */
    public DelegatingAdapter listener;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Requests without a body, such as a typical GET, pass through unchanged and report no
        // upload progress.
        if (body != null) {
            Request.Builder builder = request.newBuilder();
            // Rebuilding with the same method keeps the verb while replacing only the body.
            builder.method(request.method(), new ProgressRequestBody(body, this.listener));
            request = builder.build();
        }
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        // The wrapper counts bytes as the caller reads the body, not here.
        if (responseBody != null) {
            response = response.newBuilder().body(new ProgressResponseBody(responseBody, this.listener)).build();
        }
        return response;
    }
}

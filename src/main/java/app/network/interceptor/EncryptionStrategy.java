/*
 * Hooks that EncryptionInterceptor calls in order: prepareRequest first, then computeDigest on its
 * result.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import okhttp3.Request;

public interface EncryptionStrategy {

    Request prepareRequest(@NonNull Request originalRequest);

    byte[] computeDigest(@NonNull Request request);
}

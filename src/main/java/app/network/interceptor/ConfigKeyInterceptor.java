/*
 * Digest strategy that leaves the request unchanged and uses the Base64-decoded secret key from
 * the service config as the digest, so every request through one holder shares it.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import android.util.Base64;
import net.jalvovia.ApiServiceHolder;
import okhttp3.Request;

/** 1-加密数据接口处理 */
public final class ConfigKeyInterceptor extends EncryptionInterceptor {

    public ConfigKeyInterceptor(ApiServiceHolder config) {
        super(config);
    }

    @Override
    public final Request prepareRequest(@NonNull Request originalRequest) {
        return originalRequest;
    }

    @Override
    public final byte[] computeDigest(@NonNull Request request) {
        return Base64.decode(config.serviceConfig.getSecretKey(), Base64.DEFAULT);
    }
}

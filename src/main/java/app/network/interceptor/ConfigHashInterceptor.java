/*
 * Digest strategy that leaves the request unchanged and derives the digest as a SHA-256 hash of
 * the config key plus the X-antispams, X-device and X-timestamp headers.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import net.jalvovia.ApiServiceHolder;
import okhttp3.Request;

/** 3-加密数据接口处理 */
public final class ConfigHashInterceptor extends EncryptionInterceptor {

    public ConfigHashInterceptor(ApiServiceHolder config) {
        super(config);
    }

    @Override
    public final Request prepareRequest(@NonNull Request originalRequest) {
        return originalRequest;
    }

    @Override
    public final byte[] computeDigest(@NonNull Request request) {
        return EncryptionUtils.computeSignature(request, config.serviceConfig.getConfigKey());
    }

}

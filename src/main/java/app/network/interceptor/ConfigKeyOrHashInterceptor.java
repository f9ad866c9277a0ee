/*
 * Digest strategy that leaves the request unchanged and takes the digest from the service config:
 * the decoded secret key when one is set, otherwise a hash of the request headers.
 */
package app.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import android.util.Base64;
import net.jalvovia.ApiServiceHolder;
import okhttp3.Request;

/** 3-加密数据接口处理 */
public final class ConfigKeyOrHashInterceptor extends EncryptionInterceptor {

    public ConfigKeyOrHashInterceptor(ApiServiceHolder config) {
        super(config);
    }

    @Override
    public final Request prepareRequest(@NonNull Request originalRequest) {
        return originalRequest;
    }

    @Override
    public final byte[] computeDigest(@NonNull Request request) {
        byte[] values;

        String secretKey = config.serviceConfig.getSecretKey();
        // TextUtils.isEmpty treats null and an empty key alike, so both fall through to
        // computeSignature, which throws if X-antispams, X-device or X-timestamp is missing.
        if (!TextUtils.isEmpty(secretKey)) {
            values = Base64.decode(secretKey, Base64.DEFAULT);
        } else {
            values = EncryptionUtils.computeSignature(request, config.serviceConfig.getConfigKey());
        }
        return values;
    }
}

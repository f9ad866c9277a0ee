/*
 * Prepares requests whose digest comes from the trade certificate header. EncryptionInterceptor
 * first calls prepareRequest, which adds an X-auth2 header holding the certificate's first part,
 * then calls computeDigest on that result.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;

import android.util.Base64;
import com.seldanix.network.core.converter.TradeAuth;
import net.jalvovia.ApiServiceHolder;
import okhttp3.Request;

/**
 * 权限校验
 *
 */

public final class AuthHeaderInterceptor extends EncryptionInterceptor {

    public AuthHeaderInterceptor(ApiServiceHolder config) {
        super(config);
    }

    @Override
    public final Request prepareRequest(@NonNull Request originalRequest) {
        // 解析交易凭证
        TradeAuth certificate = EncryptionUtils.parseTradeCertificate(originalRequest);

        // Header中添加X-auth2的Header
        return originalRequest.newBuilder()
            .header("X-auth2", certificate.getTradeAuth())
            .build();
    }

    /**
     * Parses the certificate again from the prepared request. A missing or malformed header throws
     * IllegalArgumentException; otherwise the Base64-decoded second part becomes the digest.
     */
    @Override
    public final byte[] computeDigest(@NonNull Request request) {
        // 解析交易凭证
        TradeAuth certificate = EncryptionUtils.parseTradeCertificate(request);

        // 将随机数组代Base64解码
        return Base64.decode(certificate.getRandomKey(), Base64.DEFAULT);
    }
}

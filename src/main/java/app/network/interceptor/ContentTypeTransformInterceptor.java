/*
 * Marks a request for body encryption by attaching the internal header
 * YY-Android-Internal-Content-Type-Transform, set to the content type a subclass returns.
 * EncryptionInterceptor, placed later in the chain, reads that header, encrypts the body when the
 * value starts with text/encrypted, and strips the header. Each nested subclass returns
 * text/encrypted; aver=1 unless the holder is in debug mode.
 */
package app.network.interceptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import net.jalvovia.ApiServiceHolder;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** 内容类型转换Interceptor */
public abstract class ContentTypeTransformInterceptor implements Interceptor {

    public final ApiServiceHolder config;

    public ContentTypeTransformInterceptor(@NonNull ApiServiceHolder config) {
        this.config = config;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        String targetContentType = getContentType();
        // A null type adds no header, so EncryptionInterceptor sends the body as plain text.
        if (targetContentType != null) {
            request = request
                .newBuilder()
                .header("YY-Android-Internal-Content-Type-Transform", targetContentType)
                .build();
        }
        
        return chain.proceed(request);
    }

    /**
     * Target content type for the request body, or null to leave the body unencrypted.
     */
    @Nullable
    public abstract String getContentType();

    /** 1-加密数据接口 */
    public static final class EncryptedTypeOneInterceptor extends ContentTypeTransformInterceptor {

        public EncryptedTypeOneInterceptor(ApiServiceHolder config) {
            super(config);
        }

        @Nullable
        @Override
        public final String getContentType() {
            // In debug mode the header is omitted, so requests of this type go out unencrypted.
            return config.debugMode ? null :  "text/encrypted; aver=1";
        }
    }

    /** 2-加密数据接口 */
    public static final class EncryptedTypeTwoInterceptor extends ContentTypeTransformInterceptor {

        public EncryptedTypeTwoInterceptor(ApiServiceHolder config) {
            super(config);
        }

        @Nullable
        @Override
        public final String getContentType() {
            return config.debugMode ? null :  "text/encrypted; aver=1";
        }
    }

    /** 3-加密数据接口 */
    public static final class EncryptedTypeThreeInterceptor extends ContentTypeTransformInterceptor {

        public EncryptedTypeThreeInterceptor(ApiServiceHolder config) {
            super(config);
        }

        @Nullable
        @Override
        public final String getContentType() {
            return config.debugMode ? null :  "text/encrypted; aver=1";
        }
    }
}

/*
 * Encrypts request bodies and decrypts responses with AES, using the config's AES key plus a
 * per-request digest. intercept calls the subclass's prepareRequest, then computeDigest on the
 * prepared request, and parks the digest in pendingBodies under a fresh sequence number. When the
 * internal transform header starts with text/encrypted, it replaces the body with Base64
 * ciphertext. After the call, the digest is taken back out and used to decrypt any text/encrypted
 * response.
 */
package app.network.interceptor;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.cookie.AesCipher;
import net.jalvovia.ApiServiceHolder;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/** 加/解密Interceptor */
public abstract class EncryptionInterceptor implements Interceptor, EncryptionStrategy {
    public final ApiServiceHolder config;
    /**
     * Digests of in-flight calls, keyed by sequence number so that concurrent calls through one
     * instance each keep their own.
     */
    public final ConcurrentHashMap<Long, byte[]> pendingBodies = new ConcurrentHashMap<>();
    public final AtomicLong sequence = new AtomicLong();

    public EncryptionInterceptor(@NonNull ApiServiceHolder config) {
        this.config = config;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request clearanceRequest = prepareRequest(originalRequest);

        // 生成本次请求的唯一标识
        final long index = sequence.incrementAndGet();

        // 计算摘要并暂存，供加密请求和解密响应使用
        byte[] bytes = computeDigest(clearanceRequest);
        // The finally block below removes this entry, so it does not outlive the call even when
        // encryption or proceed throws.
        pendingBodies.put(index, bytes);
        Response response;
        byte[] digest;
        try {

        // 对请求Body进行加密
        String contentTypeHeader =
            clearanceRequest.headers().get("YY-Android-Internal-Content-Type-Transform");
        if (contentTypeHeader != null && contentTypeHeader.startsWith("text/encrypted")) {
            RequestBody requestBody = clearanceRequest.body();
            if (requestBody != null) {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                // bytes now holds the plain body, which is why the digest is read back from
                // pendingBodies on the next lines.
                bytes = buffer.readByteArray(buffer.size());

                String aesKey = config.serviceConfig.getAesKey();

                try {
                    byte[] aesKeyBytes = Base64.decode(aesKey, Base64.DEFAULT);
                    byte[] encryptBytes = AesCipher.crypt(aesKeyBytes, pendingBodies.get(index), bytes, Cipher.ENCRYPT_MODE);
                    // Ciphertext is sent as unpadded single-line Base64; the response is decoded
                    // with the same flags.
                    bytes = Base64.encode(encryptBytes, Base64.NO_PADDING | Base64.NO_WRAP);
                } catch (GeneralSecurityException e) {
                    throw new IOException("Request body encrypt fail", e);
                }

                clearanceRequest = clearanceRequest
                    .newBuilder()
                    .method(clearanceRequest.method(), RequestBody.create(bytes, MediaType.get(contentTypeHeader), 0, bytes.length))
                    .build();
            }
            // Runs whether or not there was a body: the transform value becomes the real
            // Content-Type and the internal header is dropped.
            clearanceRequest = clearanceRequest
                .newBuilder()
                .header("Content-Type", contentTypeHeader)
                .removeHeader("YY-Android-Internal-Content-Type-Transform")
                .build();
        } else {
            // Requests that are not encrypted still lose the internal header before going on.
            clearanceRequest = clearanceRequest
                .newBuilder()
                .removeHeader("YY-Android-Internal-Content-Type-Transform")
                .build();
        }

        response = chain.proceed(clearanceRequest);
        } finally {
            // 将预先计算的摘要值取出
            digest = pendingBodies.remove(index);
        }

        ResponseBody responseBody = response.body();
        // A response with no body, or without a text/encrypted content type, passes through
        // unchanged.
        if (responseBody == null || responseBody.contentType() == null ||
            !responseBody.contentType().toString().startsWith("text/encrypted")) {
            return response;
        }

        byte[] encryptedBytes = responseBody.bytes();

        byte[] bytesEncrypt = Base64.decode(encryptedBytes, Base64.NO_PADDING | Base64.NO_WRAP);

        String aesKey = config.serviceConfig.getAesKey();

        try {
            byte[] aesKeyBytes = Base64.decode(aesKey, Base64.DEFAULT);
            bytesEncrypt = AesCipher.crypt(aesKeyBytes, digest, bytesEncrypt, Cipher.DECRYPT_MODE);
        } catch (GeneralSecurityException e) {
            throw new IOException("Request body decrypt fail", e);
        }

        Response.Builder responseBuilder = response.newBuilder();
        // The rebuilt body keeps the text/encrypted content type, so
        // EncryptionUtils.isJsonResponse checks a separate raw-type header to judge the decrypted
        // text.
        return responseBuilder.body(ResponseBody.create(responseBody.contentType(), bytesEncrypt)).build();
    }
}

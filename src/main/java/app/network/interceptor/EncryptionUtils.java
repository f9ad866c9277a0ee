/*
 * Static helpers for the encryption interceptors that share no state. They parse the trade
 * certificate header, hash the X-antispams, X-device and X-timestamp headers into a digest, and
 * judge or parse JSON responses.
 */
package app.network.interceptor;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.seldanix.network.core.converter.TradeAuth;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EncryptionUtils {


    /**
     * 获取交易凭证
     */
    @NonNull
    public static TradeAuth parseTradeCertificate(@NonNull Request request) {
        String tradeCertificateHeader =
            request.headers().get("YY-Android-Internal-Trade-Certificate");
        if (tradeCertificateHeader == null) {
            throw new IllegalArgumentException("Required trade certificate is null");
        }
        // Splits on "&&" with no limit. "a&&b" gives [a, b] and TradeAuth(a, b), while "a&&b&&c"
        // gives three parts and is rejected below.
        List<String> result = kotlin.text.StringsKt.split(tradeCertificateHeader, new String[]{"&&"}, false, 0);
        if (result.size() != 2) {
            throw new IllegalArgumentException("Trade certificate string format is invalid");
        }
        return new TradeAuth(result.get(0), result.get(1));
    }

    /** 判断响应是否为JSON */
    public static boolean isJsonResponse(@NonNull Request request, @NonNull Response response) {
        ResponseBody responseBody = response.body();
        MediaType type = responseBody == null ? null : responseBody.contentType();
        String typeName = type == null ? null : type.toString();

        // A missing body or content type counts as not JSON.
        if (typeName == null) {
            return false;
        }
        if (typeName.startsWith("application/json")) {
            return true;
        }
        // Decrypted responses keep the text/encrypted type, so the request's raw content type
        // header decides. When that header is absent, JSON is assumed: no header gives true,
        // text/plain gives false.
        if (typeName.startsWith("text/encrypted")) {
            // 解密后的数据是否为JSON格式
            String rawContentType = request.headers().get("YY-Android-Internal-Response-Raw-Content-Type");
            if (rawContentType == null) {
                rawContentType = "application/json";
            }
            if (rawContentType.startsWith("application/json")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据防刷拼凑参数签名
     * SHA-256算法，以 ConfigKey + X-antispams + X-device + X-timestamp顺序拼凑摘要
     */
    public static byte[] computeSignature(@NonNull Request request, String configKey) {
        String antispams = request.headers().get("X-antispams");
        String device = request.headers().get("X-device");
        String timestamp = request.headers().get("X-timestamp");

        if (antispams == null || device == null || timestamp == null) {
            throw new IllegalArgumentException("Required header value is null");
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this case is treated as impossible.
            throw new AssertionError(e);
        }

        // The parts are joined in a fixed order with no separators, so key K with headers a, d and
        // 1 hashes the string "Kad1" into a 32-byte SHA-256 digest.
        StringBuilder sb = new StringBuilder();
        sb.append(configKey);
        sb.append(antispams);
        sb.append(device);
        sb.append(timestamp);
        byte[] hashText = messageDigest.digest(
            sb.toString().getBytes(StandardCharsets.UTF_8));
        return hashText;
    }

    @NonNull
    public static Pair<JsonObject, String> parseJsonResult(@NonNull byte[] responseBytes) {
        String responseString = new String(responseBytes, StandardCharsets.UTF_8);

        JsonObject json;
        try {
            json = (JsonObject) new JsonParser().parse(responseString);
        } catch (JsonParseException | ClassCastException e) {
            // Text that cannot be parsed, or is not a JSON object, yields a pair of two nulls.
            return Pair.create(null, null);
        }

        String resultCode = null;
        JsonElement resultCodeElement = json.get("code");
        // Only a primitive code is read, so 200 and "200" both give "200". A missing, object or
        // array code leaves the code null while the JSON is still returned.
        if (resultCodeElement != null && resultCodeElement.isJsonPrimitive()) {
            resultCode = resultCodeElement.getAsString();
        }

        return Pair.create(json, resultCode);
    }
}

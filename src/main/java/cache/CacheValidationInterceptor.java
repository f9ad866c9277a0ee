/*
 * Checks responses to requests marked as coming from the cache, after the rest of the chain has
 * run. The request's validator headers are parsed into ordered name and parameter pairs, and each
 * name found in the shared registry runs in that order, receiving the response returned by the one
 * before. A validator rejects a response by throwing IOException, which fails the call.
 */
package cache;

import androidx.annotation.Nullable;


import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.network.interceptor.EncryptionUtils;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 来自{@link CacheInterceptor}缓存数据的验证拦截器
 */
public final class CacheValidationInterceptor implements Interceptor {

    /**
     * Keyed by the name used in the validator header; names with no entry here are skipped.
     */
    public static final ConcurrentHashMap<String, Validator> validators = new ConcurrentHashMap<>();

    static {
        // add default impl of validator
        validators.put("JsonCode", new JsonCodeValidator());
        validators.put("Expires", new ExpiresValidator());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Validation acts on the response returned by the rest of the chain, so the request is
        // sent on first.
        Response response = chain.proceed(request);

        final Headers headers = request.headers();
        if (headers.get("YY-Android-Internal-Request-From-Cache") != null) {
            Iterable<String> headerList = headers.values("YY-Android-Internal-Validator");
            Set<Map.Entry<String, String>> validatorEntries;
            {
                // All values of the validator header are joined with commas, so several header
                // lines and comma lists in one line are treated alike; for example values
                // "Expires=60" and "JsonCode=false, Foo" yield Expires=60, JsonCode=false and Foo.
                StringBuilder acc = new StringBuilder();
                Iterator<String> it = headerList.iterator();
                if (it.hasNext()) {
                    acc.append(it.next());
                }
                while (it.hasNext()) {
                    acc.append(",");
                    acc.append(it.next());
                }
                String[] validatorHeadersArray = acc.toString().split(",");
                Map<String, String> validatorMap = new LinkedHashMap<>(); // 此处需要保持有序
                for (String header : validatorHeadersArray) {
                    String trimmed;
                    if ((trimmed = header.trim()).isEmpty()) {
                        continue;
                    }

                    // Only the first '=' splits, so "a=b=c" gives name "a" and parameter "b=c"; an
                    // entry with no '=' gets a null parameter.
                    String[] ele = trimmed.split("=",
                            2 /* 限制分割的结果为两个元素，没有得到元素需要另外处理 */);
                    int len = ele.length;
                    if (len == 0 || ele[0].isEmpty()) {
                        continue;
                    }
                    // A repeated name keeps its first position in the order but takes the last
                    // parameter seen.
                    validatorMap.put(ele[0], len == 1 ? null : ele[1]);
                }

                // 默认采用JsonCode验证器对response中的数据做验证，若没有配置JsonCode验证器，
                // 则这里会默认添加该验证器，参数为true
                if (!validatorMap.keySet().contains("JsonCode")) {
                    // The added entry goes last, so it runs after every validator named in the
                    // header.
                    String params = String.valueOf(true);
                    validatorMap.put("JsonCode", params);
                }
                validatorEntries = validatorMap.entrySet();
            }

            for (Map.Entry<String, String> entry : validatorEntries) {
                Validator validator = validators.get(entry.getKey());
                if (validator != null) {
                    response = validator.validate(entry.getValue(), request, response);
                }
            }
        }
        return response;

    }

    /**
     * 专门用于验证命令和数据返回值的验证器，
     * <p>通过判断接口返回到数据的code值判定数据是否是一个错误结果
     */
    public static final class JsonCodeValidator implements Validator {

        @Override
        public Response validate(@Nullable String param, Request request, Response response) throws IOException {

            // Any parameter other than exactly "true", including null or "false", turns this check
            // off.
            if (!"true".equals(param)) {
                return response;
            }

            if (!EncryptionUtils.isJsonResponse(request, response)) {
                return response;
            }

            ResponseBody body = response.body();
            if (body == null) {
                return response;
            }

            // The whole body is read into memory; only the code string "0" passes, and a missing
            // code fails too.
            byte[] jsonBytes = body.bytes();
            String callResultResponseCode = (String) EncryptionUtils.parseJsonResult(jsonBytes).second;
            if (callResultResponseCode == null || !callResultResponseCode.equals("0")) {
                throw new IOException("JsonCodeValidator: code is not zero");
            }

            // body数据被消耗，需要重写
            Response.Builder newBuilder = response.newBuilder();
            newBuilder.body(ResponseBody.create(body.contentType(), jsonBytes));
            return newBuilder.build();
        }
    }

    /**
     * 专门用于验证一个缓存条目是否已过期，
     * <p>
     * 若果该缓存没有被及时读取，则丢弃。
     */
    public static final class ExpiresValidator implements Validator {

        @Override
        public Response validate(@Nullable String param, Request request, Response response) throws IOException {
            // Written as "Expires" with no '=', the parameter is null, so the response is closed
            // and the call fails.
            if (param == null) {
                response.close();
                throw new IOException("ExpiresValidator: param is null");
            }

            long expireAfter;
            try {
                expireAfter = Long.parseLong(param);
            } catch (NumberFormatException e) {
                response.close();
                throw new IOException("ExpiresValidator: param is not a long value", e);
            }

            long now = System.currentTimeMillis();
            long duration = now - response.receivedResponseAtMillis();
            // param is in seconds and duration in milliseconds: "60" allows up to 60000 ms since
            // the response was received.
            if (duration > expireAfter * 1000L) {
                // A duration exactly equal to the limit still passes, since the comparison is
                // strict.
                response.close();
                throw new IOException("ExpiresValidator: response is expired: duration=" + duration + "ms");
            } else {
                return response;
            }
        }
    }

    /**
     * Receives the text after '=' or null, and returns the response for the next validator.
     */
    public interface Validator {

        Response validate(@Nullable String param, Request request, Response response) throws IOException;
    }
}

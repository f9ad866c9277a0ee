/*
 * Merges extra query parameters into a URL without overriding keys it already carries. The URL is
 * split into base, query and fragment, and the existing keys are collected. Parameters whose key
 * is already present are dropped, and the rest are percent-encoded and appended after the existing
 * query. The fragment is then put back at the end.
 */
package app.hex;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Url相关的工具类
 */
public final class UrlUtils {

    /**
     * 拼接请求参数到url,参数只会在url0不存在的情况拼入，如果url0已存在则用url0的值
     */
    public static String appendQueryParams(String url0, Map<?, ?> params) {
        if (TextUtils.isEmpty(url0) || params.isEmpty()) {
            return url0;
        }

        String fragment = "";
        // The fragment is cut first, so a '?' inside it is not taken as the start of the query.
        int i = url0.indexOf("#");
        if (i >= 0) {
            fragment = url0.substring(i);
            url0 = url0.substring(0, i);
        }

        String query = "";
        i = url0.indexOf("?");
        if (i >= 0) {
            query = url0.substring(i + 1);
            url0 = url0.substring(0, i);
        }

        // Only the keys matter here. The existing query text is kept verbatim, and its keys are
        // compared raw, not decoded.
        Map<String, String> appendQueryParamsTmp = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(query)) {
            String[] queryStrings = query.split("&");
            if (0 < queryStrings.length) {
                for (String queryString : queryStrings) {
                    if (!TextUtils.isEmpty(queryString)) {
                        String k, v;
                        i = queryString.indexOf("=");
                        k = i < 0 ? queryString : queryString.substring(0, i);
                        v = i < 0 ? "" : queryString.substring(i + 1);
                        appendQueryParamsTmp.put(k, v);
                    }
                }
            }
        }

        Map<Object, Object> params0 = new LinkedHashMap<>(params);

        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // Keys are matched by toString, so an Integer key 1 is skipped when the URL already
            // has 1=.
            if (appendQueryParamsTmp.keySet().contains(entry.getKey().toString())) {
                params0.remove(entry.getKey());
            }
        }

        if (!params0.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<?, ?> entry : params0.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String k = String.valueOf(entry.getKey());
                try {
                    // URLEncoder does form encoding, so '+' and '*' are rewritten to give %20 and
                    // %2A. A null key or value becomes the text "null".
                    k = URLEncoder.encode(k, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
                } catch (UnsupportedEncodingException ex) {
                }
                String v = String.valueOf(entry.getValue());
                try {
                    v = URLEncoder.encode(v, "UTF-8").replaceAll("\\+", "%20").replaceAll("\\*", "%2A");
                } catch (UnsupportedEncodingException ex) {
                }
                sb.append(k + "=" + v);
            }
            String appendQuery = sb.toString();

            if (TextUtils.isEmpty(query)) {
                query = appendQuery;
            } else {
                query = query + "&" + appendQuery;
            }
        }

        if (!TextUtils.isEmpty(query)) {
            query = "?" + query;
        }

        // Example: "a.com/p?x=1#f" with {x: 2, y: "a b"} gives "a.com/p?x=1&y=a%20b#f".
        String urlNew = url0 + query + fragment;

        return urlNew;
    }
}

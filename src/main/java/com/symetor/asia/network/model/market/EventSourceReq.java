/*
 * Builds the body of a long-lived subscription request: three maps from exchange code to security
 * codes, for quotes, orders and tickers. Callers chain Builder calls and then call build().
 * build() hands the builder's own maps to the request without copying them, so Builder calls made
 * later still change a request that was already built.
 */
package com.symetor.asia.network.model.market;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 长连接的请求体
 */
public class EventSourceReq {

    /* 行情订阅：交易所代码 -> 证券代码列表，为空时以 -1 代替 */
    public final Map<String, String[]> quote;
    /* 订单订阅：交易所代码 -> 证券代码列表 */
    public final Map<String, String[]> orders;
    public final Map<String, String[]> ticker;

    /**
     * Leaves all three maps null, so an instance made this way carries no subscriptions.
     */
    private EventSourceReq() {
        quote = null;
        orders = null;
        ticker = null;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Reads the maps through the static getters. Each one is the builder's live HashMap.
     */
    public EventSourceReq(Builder builder) {
        this.quote = Builder.getQuoteMap(builder);
        this.orders = Builder.getOrdersMap(builder);
        this.ticker = Builder.getTickerMap(builder);
    }

    public static class Builder {

        private Map<String, String[]> quoteMap, ordersMap, tickerMap;

        public Builder() {
            this.quoteMap = new HashMap<>(2);
            this.ordersMap = new HashMap<>(2);
            this.tickerMap = new HashMap<>(2);
        }

        public static Map getOrdersMap(Builder builder) {
            return builder.ordersMap;
        }

        /**
         * Skips null or empty exchange codes. A repeated code replaces its earlier array, so
         * quote("HK", "1") followed by quote("HK") leaves HK mapped to {"-1"}.
         */
        private void append(Map<String, String[]> map, String key, String[] value) {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            map.put(key, fixArrays(value));
        }

        /**
         * Copies entries as given, skipping empty keys but not running fixArrays, so a null or
         * empty array in source stays as it is.
         */
        private void appendMap(Map<String, String[]> target, Map<String, String[]> source) {

            for (Map.Entry<String, String[]> each : source.entrySet()) {

                if (TextUtils.isEmpty(each.getKey())) {
                    continue;
                }
                target.put(each.getKey(), each.getValue());
            }
        }

        public static Map getQuoteMap(Builder builder) {
            return builder.quoteMap;
        }

        public static Map getTickerMap(Builder builder) {
            return builder.tickerMap;
        }

        /**
         * Turns a null or zero-length array into {"-1"}. A non-empty array is returned as the same
         * instance, not copied.
         */
        private String[] fixArrays(String[] ids) {
            if (ids == null || ids.length == 0) {
                ids = new String[]{"-1"};
            }
            return ids;
        }


        public EventSourceReq build() {
            return new EventSourceReq(this);
        }

        //可变参传入可能为null，此时以 -1 代替
        public Builder order(String exchangeCode, String... norCodes) {
            append(ordersMap, exchangeCode, norCodes);
            return this;
        }


        //可变参传入可能为null，此时以 -1 代替
        public Builder quote(String exchangeCode, String... norCodes) {
            append(quoteMap, exchangeCode, norCodes);
            return this;
        }

        /**
         * Accepts only a HashMap and merges it into quoteMap, overwriting any codes already
         * present.
         */
        public Builder quoteMap(HashMap<String, String[]> map) {
            appendMap(quoteMap, map);
            return this;
        }

        //可变参传入可能为null，此时以 -1 代替
        public Builder ticker(String exchangeCode, String... norCodes) {
            append(tickerMap, exchangeCode, norCodes);
            return this;
        }
    }


}

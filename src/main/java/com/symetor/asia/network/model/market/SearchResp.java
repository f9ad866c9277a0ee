/*
 * Holds a stock search result in two levels: the top object holds a response node, whose docs list
 * carries one DocsBean per matching security. Gson fills each DocsBean from PascalCase keys plus
 * third_class, and every field is final and set once by a constructor. Either level is null when
 * its key is absent, so reaching a document means checking response first and then docs.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述：    搜索股票的返回实体
 */
public final class SearchResp {

    /**
     * This field has no annotation, so the JSON key must be exactly response; the same holds for
     * docs below.
     */
    public final ResponseBean response;

    public SearchResp(ResponseBean response) {
        this.response = response;
    }

    public static final class ResponseBean {
        public final List<DocsBean> docs;

        public ResponseBean(List<DocsBean> docs) {
            this.docs = docs;
        }
    }

    /**
     * hsgConnectFlag is the only int and reads 0 when HSGConnectFlag is absent; every other field
     * is a string and is null when its key is absent. stockType comes from third_class, not from a
     * key named like the field.
     */
    public static final class DocsBean {
        @SerializedName("CNParticular")
        public final String particularCH;
        @SerializedName("CNEvent")
        public final String eventCH;
        @SerializedName("ExDate")
        public final String exDate;
        @SerializedName("PayDate")
        public final String payDate;
        @SerializedName("SecuMarket")
        public final String marketCode;
        @SerializedName("third_class")
        public final String stockType;
        @SerializedName("HSGConnectFlag")
        public final int hsgConnectFlag;
        @SerializedName("Symbol")
        public final String symbol;
        @SerializedName("SecuCategory")
        public final String stockCategory;
        @SerializedName("SecuCode")
        public final String stockCode;
        @SerializedName("Name")
        public final String chineseName;
        @SerializedName("ListedState")
        public final String listedState;
        @SerializedName("TrdChnName")
        public final String traditionalName;
        @SerializedName("EngName")
        public final String englishName;

        /**
         * Parameters follow field order one to one, so swapping two string arguments still
         * compiles but puts values in the wrong fields.
         */
        public DocsBean(String particularCH, String eventCH, String exDate,
                        String payDate, String marketCode, String stockType, int hsgConnectFlag,
                        String symbol, String stockCategory, String stockCode, String chineseName,
                        String listedState, String traditionalName, String englishName) {
            this.particularCH = particularCH;
            this.eventCH = eventCH;
            this.exDate = exDate;
            this.payDate = payDate;
            this.marketCode = marketCode;
            this.stockType = stockType;
            this.hsgConnectFlag = hsgConnectFlag;
            this.symbol = symbol;
            this.stockCategory = stockCategory;
            this.stockCode = stockCode;
            this.chineseName = chineseName;
            this.listedState = listedState;
            this.traditionalName = traditionalName;
            this.englishName = englishName;
        }
    }
}

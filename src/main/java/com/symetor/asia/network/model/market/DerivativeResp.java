/*
 * Parses a list of derivatives linked to a security, with a count and the items under "all_data".
 * Each DerivativeItem maps numeric string keys such as "0", "1" and "100" to code, price, change
 * and exchange fields, and defaults most text fields to "" and the colour type to 2. Two items are
 * equal when they share code and exchange, whatever their price fields hold.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DerivativeResp implements Serializable {

    /**
     * 条数
     */
    @SerializedName("num")
    private int num = 0;

    /**
     * Starts as an empty list. Because the class has a no-arg constructor, Gson keeps this default
     * when "all_data" is absent, so the getter returns an empty list rather than null.
     */
    @SerializedName("all_data")
    private List<DerivativeItem> allData = new ArrayList<>();

    public List<DerivativeItem> getAllData() {
        return allData;
    }

    /**
     * Count as sent under "num". It is not derived from getAllData.
     */
    public int getNum() {
        return num;
    }

    /**
     * 衍生品 item
     */
    public static class DerivativeItem implements Serializable {
        /**
         * Defaults to "" so that equals can call sctyId.equals when the JSON has no "0" key.
         */
        @SerializedName("0")
        private String sctyId = "";                                             /*代码*/
        /**
         * exchangeId has no default and stays null without key "100". equals handles that null.
         */
        @SerializedName("100")
        private String exchangeId;                                            /*交易所*/
        @SerializedName("101")
        private String secuAbbr;                                                /*股票简称*/
        @SerializedName("102")
        private String englishName;                                             /*股票英文国际化*/
        @SerializedName("500")
        private String stockSecurities;                                         /*所属证券*/
        @SerializedName("1")
        private String lastPrice = "";                                          /*最新*/
        @SerializedName("6")
        private String changeValue = "";                                        /*涨跌额*/
        @SerializedName("7")
        private String changeRatio = "";                                        /*涨幅*/
        @SerializedName("9")
        private String amount = "";                                             /*成交量*/
        @SerializedName("109")
        private String secuType;                                                /*股票类型*/
        /**
         * Sort value from key "rank", kept as a string.
         */
        @SerializedName("rank")
        private String rank = "";                                                /*内部排序*/
        /**
         * 0(负面评级)，1(中性评级)，2(正面评级)
         */
        @SerializedName("ct")
        private int ct = 2;
        /**
         * 是否延迟，0(实时)，大于0(延时)
         */
        @SerializedName("delay")
        private int delay = 0;

        /**
         * Compares only sctyId and exchangeId. For example, "00700" on "HK" equals another "00700"
         * on "HK" even if the prices differ, and two null exchange ids count as a match. Any
         * object that is not a DerivativeItem, including null, gives false.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof DerivativeItem) {
                DerivativeItem item = (DerivativeItem) obj;
                return sctyId.equals(item.getSctyId()) && (exchangeId == null
                        ? item.getExchangeId() == null : exchangeId.equals(item.getExchangeId()));
            } else {
                return false;
            }
        }

        public String getAmount() {
            return amount;
        }

        public String getChangeRatio() {
            return changeRatio;
        }

        public String getChangeValue() {
            return changeValue;
        }

        public int getCt() {
            return ct;
        }

        public String getEnglishName() {
            return englishName;
        }

        public String getExchangeId() {
            return exchangeId;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public String getRank() {
            return rank;
        }

        public String getSctyId() {
            return sctyId;
        }

        public String getSecuAbbr() {
            return secuAbbr;
        }

        public String getSecuType() {
            return secuType;
        }

        public String getStockSecurities() {
            return stockSecurities;
        }

        /**
         * True for any positive delay, so 0 means real-time and values such as 1 or 15 both mean
         * delayed.
         */
        public boolean isDelay() {
            return delay > 0;
        }
    }
}

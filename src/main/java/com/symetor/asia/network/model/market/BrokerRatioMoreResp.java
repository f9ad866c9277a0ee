/*
 * Parses a stock's full broker holding-ratio list together with its total row. Each item carries
 * the ratio both as a number and as display text, while the total carries it only as text.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 经纪商持仓比例
 */
public class BrokerRatioMoreResp {

    /**
     * 经纪商数据
     */
    private List<BrokerRatioMoreItemData> list;

    /**
     * Broker count, total ratio and update time, mapped by field name from key "total".
     */
    private BrokerRatioMoreTotalData total;

    public List<BrokerRatioMoreItemData> getList() {
        return list;
    }

    public BrokerRatioMoreTotalData getTotal() {
        return total;
    }

    /**
     * One broker row. Its market value arrives as text that already includes the unit.
     */
    public class BrokerRatioMoreItemData {

        /**
         * 经纪商id
         */
        @SerializedName("brkID")
        private String brokerId;

        /**
         * 经纪商名称
         */
        @SerializedName("brkName")
        private String brokerName;

        /**
         * 市值，带单位的市值
         */
        @SerializedName("mktCap")
        private String marketValue;

        /**
         * 占比
         */
        private double ratio;

        /**
         * 占比对应的字符串
         */
        @SerializedName("ratioStr")
        private String ratioString;

        /**
         * 经买卖股数
         */
        private String shares;

        public String getBrokerId() {
            return brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        public String getMarketValue() {
            return marketValue;
        }

        /**
         * Numeric share for arithmetic. getRatioString gives the text form read from "ratioStr".
         */
        public double getRatio() {
            return ratio;
        }

        public String getRatioString() {
            return ratioString;
        }

        public String getShares() {
            // Share count kept as text, as sent.
            return shares;
        }

    }

    public class BrokerRatioMoreTotalData {

        /**
         * 经纪商数量
         */
        @SerializedName("brkNum")
        private int brokerNumber;

        /**
         * 经纪商总占比
         */
        private String ratio;

        /**
         * 更新时间
         */
        @SerializedName("updTime")
        private String updateTime;

        public int getBrokerNumber() {
            return brokerNumber;
        }

        /**
         * Text here, whereas BrokerRatioTotalData holds the total ratio as a double.
         */
        public String getRatio() {
            return ratio;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}

/*
 * Carries the data for a broker holding detail view: chart points in BrokerKLine, the list of
 * brokers, and the table rows in BrokerTableData. Share counts arrive as strings. BrokerKLineItem
 * turns netShares and shares into doubles on each call through ParseUtils, so no numeric value is
 * cached.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import app.hex.ParseUtils;

import java.util.List;

/**
 * 经纪商持仓详情
 */
public class BrokerHoldDetailResp {

    /**
     * 持仓详情K线图
     */
    @SerializedName("broker_detail_kline")
    private BrokerKLine brokerKLine;

    /**
     * 经纪商列表
     */
    @SerializedName("broker_list")
    private List<BrokerItem> brokerList;

    /**
     * 经纪商持仓详情表格数据列表
     */
    @SerializedName("broker_detail_list")
    private BrokerTableData brokerTableData;

    /**
     * Null when "broker_detail_kline" is absent from the JSON.
     */
    public BrokerKLine getBrokerKLine() {
        return brokerKLine;
    }

    public List<BrokerItem> getBrokerList() {
        return brokerList;
    }

    public BrokerTableData getBrokerTableData() {
        return brokerTableData;
    }

    /**
     * 经纪商持仓详情K线图
     */
    public class BrokerKLine {

        /**
         * 持仓详情K线图列表
         */
        private List<BrokerKLineItem> list;

        /**
         * 长度
         */
        private int num;

        /**
         * 更新时间
         */
        @SerializedName("updTime")
        private String updateTime;

        public List<BrokerKLineItem> getList() {
            return list;
        }

        /**
         * Length as sent in the JSON. It is not computed from getList, and nothing here keeps it
         * equal to the list size.
         */
        public int getNum() {
            return num;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * 经纪商持仓详情K线图条目
     */
    public class BrokerKLineItem {

        /**
         * 当日涨跌额
         */
        @SerializedName("upDown")
        private double changeRatio;

        /**
         * 当日收盘
         */
        @SerializedName("cp")
        private double closePrice;

        /**
         * k线点位
         */
        @SerializedName("idx")
        private int index;

        /**
         * 净仓
         */
        private String netShares;

        /**
         * 占比
         */
        private double shareHoldRatio;

        /**
         * 仓位
         */
        private String shares;

        /**
         * 交易日
         */
        @SerializedName("trdDay")
        private String tradeDay;

        /**
         * Shared by the two numeric getters. It passes 0.0d as the default value for
         * parseDoubleOr.
         */
        private double parseDouble(final String value) {
            return ParseUtils.parseDoubleOr(value, 0.0d);
        }

        /**
         * Read from JSON key "upDown" as a number.
         */
        public double getChangeRatio() {
            return changeRatio;
        }

        public double getClosePrice() {
            return closePrice;
        }

        /**
         * Chart point position read from key "idx".
         */
        public int getIndex() {
            return index;
        }

        public String getNetShares() {
            return netShares;
        }

        /**
         * Parses netShares again on each call, while getNetShares keeps the original text.
         */
        public double getNetSharesDouble() {
            return parseDouble(netShares);
        }

        public double getShareHoldRatio() {
            return shareHoldRatio;
        }

        public String getShares() {
            return shares;
        }

        /**
         * Same parsing as getNetSharesDouble, applied to shares.
         */
        public double getSharesDouble() {
            return parseDouble(shares);
        }

        public String getTradeDay() {
            return tradeDay;
        }
    }

    /**
     * 经纪商列表条目
     */
    public class BrokerItem {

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

        public String getBrokerId() {
            return brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }
    }
}

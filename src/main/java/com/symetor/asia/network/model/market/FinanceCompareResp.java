/*
 * Holds one financial metric compared across securities: the base year, the report type, a total,
 * the average value as text, and a ranked list. Each rank row gives position, short name, value,
 * symbol and a security type read from "thirdClass". All fields are final and are set through the
 * constructors or by reflective parsing.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class FinanceCompareResp {

    /**
     * 基期
     */
    @SerializedName("yearend")
    public final int yearEnd;

    /**
     * 总数
     */
    @SerializedName("total")
    public final int total;

    /**
     * 平均值
     */
    @SerializedName("avgValue")
    public final String avgValue;

    /**
     * 报告类型
     */
    @SerializedName("reportType")
    public final int reportType;

    /**
     * 排名
     */
    @SerializedName("ranks")
    public final List<RanksModel> ranks;

    /**
     * Stores ranks as passed, without copying, so the caller's list and this object share it.
     */
    public FinanceCompareResp(int yearEnd, int total, String avgValue, int reportType, List<RanksModel> ranks) {
        this.yearEnd = yearEnd;
        this.total = total;
        this.avgValue = avgValue;
        this.reportType = reportType;
        this.ranks = ranks;
    }

    /**
     * One row of the ranking. value stays text, so numeric comparisons need parsing first.
     */
    public static final class RanksModel {

        /**
         * 排名
         */
        @SerializedName("rank")
        public final int rank;

        /**
         * 名称
         */
        @SerializedName("cnSName")
        public final String cnSName;

        /**
         * 值
         */
        @SerializedName("value")
        public final String value;

        /**
         * 证券id
         */
        @SerializedName("symbol")
        public final String symbol;

        /**
         * 证券类型
         */
        @SerializedName("thirdClass")
        public final String stockType;

        public RanksModel(int rank, String cnSName, String value, String symbol, String stockType) {
            this.rank = rank;
            this.cnSName = cnSName;
            this.value = value;
            this.symbol = symbol;
            this.stockType = stockType;
        }
    }
}

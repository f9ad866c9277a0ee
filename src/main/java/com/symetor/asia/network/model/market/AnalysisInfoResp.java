/*
 * Groups the analysis data of one security into one parsed object: per-institution ratings, broker
 * net-in and net-out lists, broker holding ratios, monthly rating history and the summary rating
 * statistics. Each getter returns the parsed field itself, so a section absent from the JSON comes
 * back as null, and a list is the parsed instance rather than a copy. The nested types are inner
 * classes. RatingItem serves both as each history entry and as the rating summary inside
 * RatingStats.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 分析信息
 */
public class AnalysisInfoResp implements Serializable {

    /**
     * 投资机构的评级情况
     */
    @SerializedName("agency_rate_change")
    private List<AgencyRatingItem> agencyRatingList;

    /**
     * 买入卖出经纪商
     */
    @SerializedName("brk_net_int_out")
    private BrokerNetData brokerNetData;

    /**
     * 经纪商占比
     */
    @SerializedName("bro_hold_ratio")
    private BrokerRatioData brokerRatioData;

    /**
     * 历史投资评级情况
     */
    @SerializedName("his_rating")
    private List<RatingItem> historyRatingList;

    /**
     * 预评级
     */
    @SerializedName("rating_stats")
    private RatingStats ratingStats;

    /**
     * Entries in JSON order from "agency_rate_change", or null if the key is missing.
     */
    public List<AgencyRatingItem> getAgencyRatingList() {
        return agencyRatingList;
    }

    public BrokerNetData getBrokerNetData() {
        return brokerNetData;
    }

    public BrokerRatioData getBrokerRatioData() {
        return brokerRatioData;
    }

    public List<RatingItem> getHistoryRatingList() {
        return historyRatingList;
    }

    public RatingStats getRatingStats() {
        return ratingStats;
    }

    /**
     * 经纪商占比
     */
    public class BrokerRatioData implements Serializable {

        /**
         * 经纪商占比列表
         */
        private List<BrokerRatioItem> list;

        /**
         * 经纪商占比汇总
         */
        private BrokerRatioTotalData total;

        /**
         * BrokerRatioItem entries, each with broker id, name and numeric ratio. The totals are in
         * getTotal.
         */
        public List<BrokerRatioItem> getList() {
            return list;
        }

        /**
         * Same type as the standalone BrokerRatioTotalData: broker count, total ratio as a double,
         * and update time.
         */
        public BrokerRatioTotalData getTotal() {
            return total;
        }
    }

    /**
     * 预评级
     */
    public class RatingStats implements Serializable {

        /**
         * Maps by field name from key "price" and holds the average, highest, lowest and latest
         * rating prices as strings, with the sample count as an int.
         */
        private Price price;

        /**
         * Maps from key "rating" and has the same shape as each monthly history entry.
         */
        private RatingItem rating;

        public Price getPrice() {
            return price;
        }

        public RatingItem getRating() {
            return rating;
        }
    }

    /**
     * 经纪商占比条目
     */
    public class BrokerRatioItem implements Serializable {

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
         * 经纪商占比
         */
        private double ratio;

        public String getBrokerId() {
            return brokerId;
        }

        public String getBrokerName() {
            return brokerName;
        }

        /**
         * Share as a number, unlike the ratio text carried by BrokerRatioMoreResp totals.
         */
        public double getRatio() {
            return ratio;
        }
    }

    /**
     * 预评级价格
     */
    public class Price implements Serializable {

        /**
         * 平均价格
         */
        @SerializedName("avg")
        private String average;

        /**
         * 样本机构数
         */
        private int count;

        /**
         * 最近价格
         */
        @SerializedName("cur")
        private String current;

        /**
         * 最高评级价格
         */
        private String max;

        /**
         * 最低评级价格
         */
        private String min;

        public String getAverage() {
            return average;
        }

        /**
         * Number of institutions the price figures are drawn from.
         */
        public int getCount() {
            return count;
        }

        public String getCurrent() {
            return current;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }
    }

    /**
     * One rating summary: the average grade as text, the number of sampled institutions, a month
     * label from "mon", and the per-grade counts, which map by field name from key "ratingTab".
     */
    public class RatingItem implements Serializable {

        /**
         * 平均评级
         */
        @SerializedName("avg")
        private String average;

        /**
         * 样本机构数
         */
        private int count;

        /**
         * 月份
         */
        @SerializedName("mon")
        private String month;

        /**
         * 评级数
         */
        private RatingTab ratingTab;

        public String getAverage() {
            return average;
        }

        public int getCount() {
            return count;
        }

        public String getMonth() {
            return month;
        }

        public RatingTab getRatingTab() {
            return ratingTab;
        }
    }

    /**
     * 评级数
     */
    public class RatingTab implements Serializable {

        /**
         * 买入数量(BUY)
         */
        @SerializedName("5")
        private int buy;

        /**
         * 增持数量(INCREASE HOLDING)
         */
        @SerializedName("4")
        private int increaseHolding;

        /**
         * 中性数量(NEUTRAL)
         */
        @SerializedName("3")
        private int neutral;

        /**
         * 减持数量(REDUCE HOLDING)
         */
        @SerializedName("2")
        private int reduceHolding;

        /**
         * 卖出数量(SALE)
         */
        @SerializedName("1")
        private int sale;

        /**
         * Count under JSON key "5". The other getters read keys "4" down to "1", following the
         * grade scale of AgencyRatingItem, and an int field left unset by parsing reads as 0.
         */
        public int getBuy() {
            return buy;
        }

        public int getIncreaseHolding() {
            return increaseHolding;
        }

        public int getNeutral() {
            return neutral;
        }

        public int getReduceHolding() {
            return reduceHolding;
        }

        public int getSale() {
            return sale;
        }
    }
}

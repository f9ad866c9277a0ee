/*
 * Holds the rows of a broker holding detail table with a row count and an update time. Each row
 * gives a trading day, an index, a colour type, and the shares, net shares and holding ratio as
 * strings.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 经纪商持仓详情表格数据列表
 */
public class BrokerTableData {

    /**
     * 经纪商持仓详情表格数据条目
     */
    private List<BrokerTableItem> list;

    /**
     * Row count as sent in the JSON. Nothing here ties it to the size of list.
     */
    private int num;

    /**
     * 表格更新时间
     */
    @SerializedName("updTime")
    private String updateTime;

    public List<BrokerTableItem> getList() {
        return list;
    }

    public int getNum() {
        return num;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * 经纪商持仓详情表格数据条目
     */
    public class BrokerTableItem {

        /**
         * 0(负面评级)，1(中性评级)，2(正面评级)
         */
        @SerializedName("ct")
        private int colorType;

        /**
         * 序号
         */
        @SerializedName("idx")
        private int index;

        /**
         * 净仓
         */
        private String netShares;

        /**
         * 仓位占比
         */
        private String shareHoldRatio;

        /**
         * 经买卖股数
         */
        private String shares;

        /**
         * 交易日
         */
        @SerializedName("trdDay")
        private String tradeDay;

        /**
         * Colour class 0, 1 or 2 from key "ct", as the field comment says. Other values pass
         * through unchecked.
         */
        public int getColorType() {
            return colorType;
        }

        /**
         * Row number read from key "idx".
         */
        public int getIndex() {
            return index;
        }

        /**
         * Kept only as text. Unlike BrokerKLineItem, this class has no parsed double getter.
         */
        public String getNetShares() {
            return netShares;
        }

        public String getShareHoldRatio() {
            return shareHoldRatio;
        }

        public String getShares() {
            return shares;
        }

        public String getTradeDay() {
            return tradeDay;
        }
    }
}

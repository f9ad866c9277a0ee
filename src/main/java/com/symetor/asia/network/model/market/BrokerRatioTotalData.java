/*
 * Summarizes a stock's broker holdings: how many brokers there are, their combined share as a
 * double, and the update time, read from keys "brkNum", "ratio" and "updTime".
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 经纪商持仓占比汇总
 */
public class BrokerRatioTotalData implements Serializable {

    /**
     * 经纪商的数量
     */
    @SerializedName("brkNum")
    private int brokerNumber;

    /**
     * 经纪商占总比
     */
    private double ratio;

    /**
     * 更新时间
     */
    @SerializedName("updTime")
    private String updateTime;

    public int getBrokerNumber() {
        return brokerNumber;
    }

    public double getRatio() {
        return ratio;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}

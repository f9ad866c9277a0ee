/*
 * Describes one broker's change in holdings of a stock: its id and name, net shares as raw text
 * and as text with a unit, and today's and the previous day's position ratios as strings.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import app.hex.ParseUtils;

import java.io.Serializable;

/**
 * 经纪商持股增减
 */
public class BrokerHoldingChangeItemData implements Serializable {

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
     * 净股数
     */
    @SerializedName("netShares")
    private String netSharesNumber;

    /**
     * 净股数中带单位的股数
     */
    @SerializedName("netSharesStr")
    private String netSharesString;

    /**
     * 上日账户仓位占比
     */
    private String preHoldRatio;

    /**
     * 账户仓位占比
     */
    private String shareHoldRatio;

    /**
     * Parses netSharesNumber with 0.0 as the default and drops the sign, so a net seller and a net
     * buyer of the same size give the same value. The result is boxed into a Double.
     */
    public Double getAbsNetSharesNumber() {
        return Math.abs(ParseUtils.parseDoubleOr(netSharesNumber, 0.0));
    }

    public String getBrokerId() {
        return brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    /**
     * Raw text with its sign kept.
     */
    public String getNetSharesNumber() {
        return netSharesNumber;
    }

    public String getNetSharesString() {
        return netSharesString;
    }

    public String getPreHoldRatio() {
        return preHoldRatio;
    }

    public String getShareHoldRatio() {
        return shareHoldRatio;
    }
}

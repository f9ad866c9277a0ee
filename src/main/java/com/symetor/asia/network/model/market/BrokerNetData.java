/*
 * Bundles a stock's net-buying and net-selling broker lists, each entry a
 * BrokerHoldingChangeItemData, with the time the data was updated.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 经纪商净进净出
 */
public class BrokerNetData implements Serializable {

    /**
     * 经纪商净买入列表
     */
    private List<BrokerHoldingChangeItemData> netIn;

    /**
     * 经纪商净出列表
     */
    private List<BrokerHoldingChangeItemData> netOut;

    /**
     * 更新时间
     */
    @SerializedName("updTime")
    private String updateTime;

    public List<BrokerHoldingChangeItemData> getNetIn() {
        return netIn;
    }

    public List<BrokerHoldingChangeItemData> getNetOut() {
        return netOut;
    }

    /**
     * Update time text from "updTime", returned unparsed.
     */
    public String getUpdateTime() {
        return updateTime;
    }
}

/*
 * Adds the technical_data node to the inherited security fields so that one JSON object fills
 * both; technicalData stays null when that key is absent.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 描述：    牛熊证的 technical_data
 */
public final class TechnicalDataResp extends SecurityBasicInfo implements Serializable {
    @SerializedName("technical_data")
    public TechnicalData technicalData;
}

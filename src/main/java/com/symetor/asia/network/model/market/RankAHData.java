/*
 * Holds one ranking entry, which Gson reads from keys 1, 7 and ct into private fields exposed only
 * through getters; nothing in the class sets them afterwards.
 */
package com.symetor.asia.network.model.market;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankAHData implements Serializable {
    @SerializedName("1")
    private String currentPrice;
    @SerializedName("7")
    private String upDownRate;
    @SerializedName("ct")
    private int colorType;

    public int getColorType() {
        return colorType;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getUpDownRate() {
        return upDownRate;
    }
}
